// Stand-in for the WeChat Pay billing client (not rebuilt): always answers unpaid, unless a test has called setPaidForTest(true).
package com.fenbenix.picture.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class BWxPay {

    private static volatile boolean paidForTest = false;

    private final OnBwxPayListener listener;

    public BWxPay(Activity activity, OnBwxPayListener listener) {
        this.listener = listener;
    }

    // For tests only: makes pay2() answer paid. The app never calls it.
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public void pay2(String androidId, String orderId, String isunlock, String money, String dec, String extra) {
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
