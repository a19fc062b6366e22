// Stand-in for the Alipay billing client (not rebuilt): always answers unpaid, unless a test has called setPaidForTest(true).
package com.fenbenix.picture.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AliPay {

    private static volatile boolean paidForTest = false;

    private final OnAliPayListener listener;

    public AliPay(Activity activity, OnAliPayListener listener) {
        this.listener = listener;
    }

    // For tests only: makes pay() answer paid. The app never calls it.
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public void pay(String androidId, String orderId, String isunlock, String money, String dec, String extra) {
        final boolean paid = paidForTest;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (paid) {
                    listener.onSuccess();
                } else {
                    listener.onFaile();
                }
            }
        });
    }
}
