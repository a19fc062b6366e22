/*
 * Lets the user compare before/after sample pairs in a BifacialView and then pick one gallery
 * image to process. Each of the three thumbnails loads its own left/right drawable pair and
 * recolors all three borders, so only the tapped one carries colorP1. The picker button opens the
 * ImagePicker grid for a single uncropped image under request code 4567. onActivityResult forwards
 * the first chosen path to ImagePreViewActivity with mtype "1", and this screen stays on the back
 * stack.
 */
package com.calbetix.picpro.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.calbetix.picpro.R;
import com.ebr163.bifacialview.view.BifacialView;
import com.github.siyamed.shapeimageview.RoundedImageView;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import java.util.ArrayList;

public class PickImageActivity extends AppCompatActivity {
    String mfile;
    RoundedImageView rounded_iv1, rounded_iv2, rounded_iv3, rounded_iv4;
    BifacialView bifacialView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick);
        rounded_iv1 = findViewById(R.id.rounded_iv1);
        rounded_iv2 = findViewById(R.id.rounded_iv2);
        rounded_iv3 = findViewById(R.id.rounded_iv3);
        bifacialView = findViewById(R.id.bifacialView);
        // Every tap sets all three border colors, not only the tapped one, so the highlight moves
        // to the new thumbnail instead of piling up.
        rounded_iv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first drawable fills the left side of the comparison view and the second
                // fills the right side.
                Drawable dr2 = getDrawable(R.drawable.m1);
                Drawable dr22 = getDrawable(R.drawable.m11);
                bifacialView.setDrawableLeft(dr2);
                bifacialView.setDrawableRight(dr22);
                rounded_iv1.setBorderColor(getResources().getColor(R.color.colorP1));
                rounded_iv2.setBorderColor(getResources().getColor(R.color.colorP3));
                rounded_iv3.setBorderColor(getResources().getColor(R.color.colorP3));
            }
        });
        rounded_iv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Drawable dr2 = getDrawable(R.drawable.k1);
                Drawable dr22 = getDrawable(R.drawable.k11);
                bifacialView.setDrawableLeft(dr2);
                bifacialView.setDrawableRight(dr22);
                rounded_iv1.setBorderColor(getResources().getColor(R.color.colorP3));
                rounded_iv2.setBorderColor(getResources().getColor(R.color.colorP1));
                rounded_iv3.setBorderColor(getResources().getColor(R.color.colorP3));
            }
        });
        rounded_iv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Drawable dr2 = getDrawable(R.drawable.k2);
                Drawable dr22 = getDrawable(R.drawable.k22);
                bifacialView.setDrawableLeft(dr2);
                bifacialView.setDrawableRight(dr22);
                rounded_iv1.setBorderColor(getResources().getColor(R.color.colorP3));
                rounded_iv2.setBorderColor(getResources().getColor(R.color.colorP3));
                rounded_iv3.setBorderColor(getResources().getColor(R.color.colorP1));
            }
        });
        ImageView back = findViewById(R.id.iv_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Button ok_go = findViewById(R.id.btn_xiufu);
        ok_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ImagePicker settings live on a shared instance, so single-select and no-crop are
                // set again on every tap before this launch.
                ImagePicker.getInstance().setMultiMode(false);
                ImagePicker.getInstance().setCrop(false);
                Intent intent = new Intent(PickImageActivity.this, ImageGridActivity.class);
                // The request code 4567 must match the check in onActivityResult, or the picked
                // image is ignored.
                startActivityForResult(intent, 4567);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker reports success with its own RESULT_CODE_ITEMS, not RESULT_OK, so any other
        // result code, such as a cancel, is skipped.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == 4567) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (images!=null) {
                    Intent intent = new Intent(PickImageActivity.this, ImagePreViewActivity.class);
                    // Only the first item's path is forwarded, which matches the single-select
                    // mode set before launch.
                    intent.putExtra("file", images.get(0).path);
                    // With mtype "1", ImagePreViewActivity's go_x routes to ResultActivity rather
                    // than ResultXiuFuActivity.
                    intent.putExtra("mtype", "1");
                    // finish is not called, so backing out of the preview returns here to pick
                    // again.
                    startActivity(intent);
                }
            }
        }
    }
}
