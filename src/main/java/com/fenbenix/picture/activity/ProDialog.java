/*
 * Builds a themed dialog from dialog_pro_layout with a positive and a cancel text button. Callers
 * register listeners on Builder, then call create(). create() inflates and attaches the layout,
 * finds both buttons, and forwards each click to the matching listener together with the dialog
 * and a BUTTON_POSITIVE or BUTTON_NEGATIVE code.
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

public class ProDialog extends Dialog {
    public ProDialog(Context context) {
        super(context);
    }

    public ProDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private DialogInterface.OnClickListener positiveButtonClickListener, cancelButtonClickListenr;
        private TextView btnPre, btnCancel;
        private int positiveButtonText;
        private ProDialog dialog;
        private View layout;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * A zero resource id leaves the positive button's layout text unchanged.
         */
        public Builder setPositiveButton(
                int buttonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = buttonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * OnClickListener here is the DialogInterface type inherited through Dialog. This overload
         * sets only the listener.
         */
        public Builder setPositiveButton(OnClickListener listener) {
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setCancelButton(OnClickListener listener) {
            this.cancelButtonClickListenr = listener;
            return this;
        }


        /**
         * A new ProDialog is created per call and kept in the dialog field; the click wrappers
         * read that field when clicked.
         */
        public ProDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            try {
                dialog = new ProDialog(context, R.style.Dialog);
                layout = inflater.inflate(R.layout.dialog_pro_layout, null);
                //添加页面布局
                dialog.addContentView(layout, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                btnPre = layout.findViewById(R.id.positiveButton);
                btnCancel = layout.findViewById(R.id.cancelButton);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Label replaced only for a nonzero string resource id.
            if (positiveButtonText != 0) {
                btnPre.setText(positiveButtonText);
            }
            if (positiveButtonClickListener != null) {
                // Clicking does not close the dialog by itself; the registered listener decides
                // whether to dismiss.
                btnPre.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }
            // If no cancel listener was set, taps on the cancel button do nothing.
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
