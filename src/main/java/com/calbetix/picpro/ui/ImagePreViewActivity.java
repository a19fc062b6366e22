/*
 * Shows a picked image file at full size and forwards its path to a result screen. The starting
 * intent must carry "file" and "mtype" extras; mtype "1" routes to ResultActivity, and any other
 * value routes to ResultXiuFuActivity with an orientation flag. The static ZFParm.ZPOS, shared
 * with other screens, decides which button set is shown, and the two alternate buttons overwrite
 * it before navigating. Each forward path finishes this screen, so going back does not return to
 * the preview.
 */
package com.calbetix.picpro.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.calbetix.picpro.R;
import com.calbetix.picpro.ResultActivity;
import com.calbetix.picpro.ResultXiuFuActivity;
import com.calbetix.picpro.bean.ZFParm;
import com.shizhefei.view.largeimage.LargeImageView;

import top.androidman.SuperButton;

public class ImagePreViewActivity extends AppCompatActivity {
    String mfile;
    String mtype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = this.getIntent().getExtras();
         // Extras are read as Serializable and cast to String, so callers must put plain String
         // values under these keys.
         mfile = (String)b.getSerializable("file");
        mtype = (String)b.getSerializable("mtype");
        setContentView(R.layout.activity_preview);
        TextView goocr = findViewById(R.id.goocr);
        ImageView back = findViewById(R.id.iv_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        goocr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        SuperButton go_x = findViewById(R.id.go_x);
        go_x.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the exact string "1" selects ResultActivity; for example "0" or "2" both
                // take the else branch.
                if (mtype.equals("1")) {
                    Intent intent = new Intent(ImagePreViewActivity.this, ResultActivity.class);
                    intent.putExtra("file", mfile);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(ImagePreViewActivity.this, ResultXiuFuActivity.class);
                    intent.putExtra("file", mfile);
                    // The image is decoded here only to compare its sides. For example, 4000x3000
                    // sends "iss" as "0", while 3000x4000 sends "1", and so does a square
                    // 2000x2000, because equal sides fail the strict greater-than test.
                    Bitmap mbx = BitmapFactory.decodeFile(mfile);
                    if (mbx.getWidth() > mbx.getHeight()) {
                        intent.putExtra("iss", "0");
                    } else {
                        intent.putExtra("iss", "1");
                    }
                    startActivity(intent);
                    finish();
                }
            }
        });
        LargeImageView image = findViewById(R.id.iv_1);
        // This is a second, separate decode of the same path for display, independent of the one
        // done on tap.
        Bitmap bb=BitmapFactory.decodeFile(mfile);
        image.setImage(bb);
        LinearLayout rx_go=findViewById(R.id.ll_go);
        // A ZPOS of 9 shows the two-button panel in place of go_x, and any other value shows go_x
        // alone, so only one route is visible at a time.
        if (ZFParm.ZPOS==9){
            rx_go.setVisibility(View.VISIBLE);
            go_x.setVisibility(View.GONE);
        }else {
            rx_go.setVisibility(View.GONE);
            go_x.setVisibility(View.VISIBLE);
        }
        Button gox1=findViewById(R.id.go_x1);
        gox1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ZPOS is rewritten to 5 before leaving, so a later visit to this screen sees a
                // value other than 9 and shows go_x instead of the panel.
                ZFParm.ZPOS=5;
                Intent intent = new Intent(ImagePreViewActivity.this, ResultActivity.class);
                intent.putExtra("file", mfile);
                startActivity(intent);
                finish();
            }
        });
        Button gox2=findViewById(R.id.go_x2);
        gox2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same route as go_x1, but it leaves ZPOS at 1.
                ZFParm.ZPOS=1;
                Intent intent = new Intent(ImagePreViewActivity.this, ResultActivity.class);
                intent.putExtra("file", mfile);
                startActivity(intent);
                finish();
            }
        });
    }
}
