package com.calbetix.picpro;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

/** Finds a view by its whole text, for the tests that tap dialog and album buttons. */
public final class Views {
    private Views() {
    }

    public static View byText(View v, String text) {
        // Matches the whole text, unlike findViewsWithText. The search is depth-first, returns the
        // first match, or null if none.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = byText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** In the dialog shown last. */
    public static View inDialog(String text) {
        // The latest dialog may be one already dismissed.
        return byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }
}
