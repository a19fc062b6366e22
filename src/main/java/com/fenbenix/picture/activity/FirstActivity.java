/*
 * Home screen of this feature with three taps. Back closes it, the scan row opens PhotoActivity
 * and the orders row opens OrderActivity. Both screens open on top of this one, so back from them
 * returns here.
 */
package com.fenbenix.picture.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.lmns.myphoto.R;

/**
 * First screen of photo recovery (home tile ll_hx): start a scan or look at the orders.
 */
public class FirstActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);
        // Fixes the screen to portrait while this activity is shown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() returns to the activity that started this one.
                finish();
            }
        });
        findViewById(R.id.ll_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FirstActivity.this, PhotoActivity.class));
            }
        });
        findViewById(R.id.ll_my_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FirstActivity.this, OrderActivity.class));
            }
        });
    }
}
