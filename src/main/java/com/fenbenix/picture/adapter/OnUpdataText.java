package com.fenbenix.picture.adapter;

/**
 * Called by PhotoAdapter whenever the selection changes, so the screen can update its export label.
 */
public interface OnUpdataText {
    /**
     * Carries no data, so the implementer must read the new selection state itself.
     */
    void onSuccess();
}
