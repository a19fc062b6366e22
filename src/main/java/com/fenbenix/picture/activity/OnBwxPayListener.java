/*
 * Result callback for the BWxPay flow: success or failure.
 */
package com.fenbenix.picture.activity;

public interface OnBwxPayListener {
    public void onSuccess();

    public void onFaile();
}
