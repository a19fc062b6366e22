/*
 * Builds a dialog from a fixed layout with a title and two buttons whose clicks go to
 * DialogInterface listeners. The Builder setters only store values. create() inflates the layout,
 * fills in the title and wires the listeners, producing a new dialog on each call.
 */
package com.fenbenix.picture.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lmns.myphoto.R;

/**
 * The "leave?" question PhotoActivity asks on back: NormalDialog's builder with a title.
 */
public class ExitDialog extends Dialog {
    public ExitDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        /**
         * String resource id; 0 keeps the layout's own title text.
         */
        private int title;
        /**
         * Each listener receives the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE. The buttons do
         * not dismiss the dialog themselves, so a listener must call dismiss when the dialog
         * should close.
         */
        private DialogInterface.OnClickListener positiveButtonClickListener, cancelButtonClickListenr;
        private TextView tvTitle, btnPre, btnCancel;
        private ExitDialog dialog;
        private View layout;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int title) {
            this.title = title;
            return this;
        }

        public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setCancelButton(DialogInterface.OnClickListener listener) {
            this.cancelButtonClickListenr = listener;
            return this;
        }

        public ExitDialog create() {
            // Each call inflates a fresh layout, so the views found below belong to this dialog
            // only.
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialog = new ExitDialog(context, R.style.Dialog);
            layout = inflater.inflate(R.layout.dialog_exit, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            tvTitle = layout.findViewById(R.id.tv_title);
            btnPre = layout.findViewById(R.id.positiveButton);
            btnCancel = layout.findViewById(R.id.cancelButton);
            // setText(int) is the resource overload, so title must be a string resource id, not an
            // arbitrary number.
            if (title != 0) {
                tvTitle.setText(title);
            }
            // A button with no listener gets no click handler, and taps on it do nothing.
            if (positiveButtonClickListener != null) {
                btnPre.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener receives the dialog so it can dismiss it.
                        positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }
            if (cancelButtonClickListenr != null) {
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelButtonClickListenr.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                });
            }
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
