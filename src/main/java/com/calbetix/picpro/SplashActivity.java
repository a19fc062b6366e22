/*
 * Launch screen that opens MainActivity and closes itself when the stored "isyycl" flag reads "1";
 * otherwise it opens PrivacyDialog and stays.
 */
package com.calbetix.picpro;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.calbetix.picpro.util.SaveByteUtil;
import com.calbetix.picpro.view.PrivacyDialog;

/**
 * Launcher: opens the main screen once consent is stored, otherwise asks for it.
 */
public class SplashActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing key reads as "0", so a first launch always takes the dialog path.
        if (SaveByteUtil.readString(this, "isyycl", "0").equals("1")) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            new PrivacyDialog(this);
        }
    }
}
