/*
 * Lists stored payment records on a portrait-locked screen and offers a help prompt. onCreate
 * loads every PayInfo through PayDao, reverses the list and hands it to OrderItemAdapter in a
 * vertical RecyclerView. The back button finishes the activity. The setting view shows an info
 * dialog whose text is the help message followed by the stored contact text.
 */
package com.fenbenix.picture.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.refactor.lib.colordialog.PromptDialog;

import com.fenbenix.picture.adapter.OrderItemAdapter;
import com.fenbenix.picture.bean.PayDao;
import com.fenbenix.picture.bean.PayInfo;
import com.calbetix.picpro.util.SaveByteUtil;
import com.lmns.myphoto.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OrderActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    List<PayInfo> payInfoList;
    List<PayInfo> newpayInfoList = new ArrayList<>();
    ImageView iv_back;
    TextView iv_setting;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myoreder);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        recyclerView = findViewById(R.id.rlv_order);
        iv_back = findViewById(R.id.iv_back);
        iv_setting = findViewById(R.id.iv_setting);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PromptDialog dialog;
                // Contact text comes from the same "contaxt" key the pay dialog shows, with the
                // same default.
                String readString = SaveByteUtil.readString(OrderActivity.this, "contaxt", "QQ:123456789");
                String text = getString(R.string.tip_help)+readString;
                dialog = new PromptDialog(OrderActivity.this);
                dialog.setDialogType(PromptDialog.DIALOG_TYPE_INFO)
                        .setAnimationEnable(true)
                        .setTitleText(R.string.tip_title)
                        .setContentText(text)
                        .setPositiveListener(R.string.tip_ok, new PromptDialog.OnPositiveListener() {
                            @Override
                            public void onClick(PromptDialog dialog) {
                                dialog.dismiss();
                            }
                        })
                        .setCancelable(false);
                dialog.show();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // The list is loaded once here; records stored later appear only when the activity is
        // created again.
        payInfoList = PayDao.queryAll();
        // Reverses in place, so the adapter shows the query result from its last entry to its
        // first.
        Collections.reverse(payInfoList);
        recyclerView.setLayoutManager(layoutManager);
        OrderItemAdapter orderItemAdapter = new OrderItemAdapter(this, payInfoList);
        recyclerView.setAdapter(orderItemAdapter);
    }



}
