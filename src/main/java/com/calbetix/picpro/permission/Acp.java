package com.calbetix.picpro.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.fenbenix.picture.permission.AcpListener;

/**
 * Asks for runtime permissions: answers onGranted() at once when all are held, otherwise opens
 * AcpActivity, which asks and reports to the listener.
 */
public class Acp {
    // The request in progress, read by AcpActivity; cleared when it has answered.
    static AcpOptions sOptions;
    /**
     * Read by AcpActivity and cleared by its done(). A new request before the answer replaces the
     * pending one.
     */
    static AcpListener sListener;

    private final Context mContext;

    private Acp(Context context) {
        mContext = context;
    }

    /**
     * A new Acp per call, so no Activity is kept in a static field.
     */
    public static Acp getInstance(Context context) {
        return new Acp(context);
    }

    public void request(AcpOptions options, AcpListener listener) {
        boolean allGranted = true;
        for (String permission : options.getPermissions()) {
            // Stops at the first missing permission. An empty list counts as all granted.
            if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                break;
            }
        }
        if (allGranted) {
            // Answers synchronously, before request() returns, and starts no screen.
            listener.onGranted();
            return;
        }
        sOptions = options;
        sListener = listener;
        Intent intent = new Intent(mContext, AcpActivity.class);
        if (!(mContext instanceof Activity)) {
            // Starting an Activity from a non-Activity context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }
}
