package com.calbetix.picpro.callback;

/**
 * Answer of the purchase dialog: paid or not.
 */
public interface OnPayListener {
    /**
     * onSuccess comes after the FileBean is marked paid.
     */
    void onSuccess();

    void onFail();
}
