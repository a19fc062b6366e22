/*
 * Carries out the one permission request that Acp hands over through its static fields. It asks
 * only for permissions not yet held, sometimes after a rationale dialog, and turns the system's
 * answer into a single onGranted or onDenied call. When some are refused, it offers the app's
 * settings page and, on return, checks again what is held. Each path that answers goes through
 * done(), which clears Acp's request and finishes the screen, so a later request starts empty.
 */
package com.calbetix.picpro.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.fenbenix.picture.permission.AcpListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Transparent screen that asks for the permissions of Acp's current request, showing the
 * rationale first when the system says so, and the denied notice when some are refused.
 */
public class AcpActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * One code serves both the permission request and the settings page started for a result, so
     * both callbacks check it.
     */
    private static final int REQUEST_CODE = 0x3A;

    private AcpOptions mOptions;
    private AcpListener mListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOptions = Acp.sOptions;
        mListener = Acp.sListener;
        if (mOptions == null || mListener == null) {
            // No request pending (e.g. the process was restarted here).
            finish();
            return;
        }
        // After a recreation the earlier request is still pending; its result arrives anyway.
        if (savedInstanceState != null) {
            return;
        }
        // Only permissions still missing are asked for, and the rationale check runs on those
        // alone. One permission that wants a rationale is enough to show the dialog before asking
        // for all of them.
        final String[] permissions = notGranted();
        boolean rationale = false;
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                rationale = true;
                break;
            }
        }
        if (rationale) {
            // The rationale dialog cannot be cancelled, so its button is the only way on to the
            // system request.
            new AlertDialog.Builder(this)
                    .setMessage(mOptions.getRationalMessage())
                    .setCancelable(false)
                    .setPositiveButton(mOptions.getRationalBtn(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(AcpActivity.this, permissions, REQUEST_CODE);
                        }
                    })
                    .show();
        } else {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE);
        }
    }

    private String[] notGranted() {
        List<String> list = new ArrayList<>();
        for (String permission : mOptions.getPermissions()) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                list.add(permission);
            }
        }
        return list.toArray(new String[0]);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE || mListener == null) {
            return;
        }
        final List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A results array shorter than the permission list counts the unanswered permissions
            // as denied; for example, an empty one when the request was interrupted.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            // The listener is copied before done() clears mListener, so the callback still reaches
            // it after this screen finishes.
            AcpListener listener = mListener;
            done();
            listener.onGranted();
            return;
        }
        // Back does not dismiss this notice. The user must choose close, which reports the denial,
        // or settings, which leads to onActivityResult.
        new AlertDialog.Builder(this)
                .setMessage(mOptions.getDeniedMessage())
                .setCancelable(false)
                .setNegativeButton(mOptions.getDeniedCloseBtn(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AcpListener listener = mListener;
                        done();
                        listener.onDenied(denied);
                    }
                })
                .setPositiveButton(mOptions.getDeniedSettingBtn(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        // The settings page is started for a result only to learn when the user
                        // returns; its result code is not read.
                        startActivityForResult(intent, REQUEST_CODE);
                    }
                })
                .show();
    }

    // Back from the settings page: answer with what is granted now.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE || mListener == null) {
            return;
        }
        // The user may have granted some permissions in settings and not others. The denied list
        // here is whatever is still missing now, not the earlier answer.
        String[] denied = notGranted();
        AcpListener listener = mListener;
        done();
        if (denied.length == 0) {
            listener.onGranted();
        } else {
            listener.onDenied(Arrays.asList(denied));
        }
    }

    // Ends this screen and drops the finished request, so the listener's Activity is not kept.
    private void done() {
        Acp.sOptions = null;
        Acp.sListener = null;
        mListener = null;
        finish();
    }
}
