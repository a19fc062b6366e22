/*
 * Result callback for the AliPay flow: success or failure.
 */
package com.fenbenix.picture.activity;

public interface OnAliPayListener {
    public void onSuccess();

    public void onFaile();
}
