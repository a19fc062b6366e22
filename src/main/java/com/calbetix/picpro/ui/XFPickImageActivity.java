/*
 * Drives a comparison screen built from activity_pick_xf: three rounded thumbnails each load a
 * left/right drawable pair (xf002/xf001, cccc1/cccc, vvv1/vvv2) into a BifacialView and move the
 * colorP1 border onto themselves, resetting the others to colorP3. The btn_xiufu button sets the
 * shared ImagePicker to a single uncropped pick and starts ImageGridActivity for request 4567.
 * When the picker reports items, onActivityResult sends the first image's path to
 * ImagePreViewActivity with mtype "2". The back icon finishes the activity.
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

public class XFPickImageActivity extends AppCompatActivity {

    String mfile;

    RoundedImageView rounded_iv1;
    RoundedImageView rounded_iv2;
    RoundedImageView rounded_iv3;

    /**
     * Receives the drawable pair of whichever thumbnail was tapped last.
     */
    BifacialView bifacialView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pick_xf);

        bifacialView=findViewById(R.id.bifacialView);

        rounded_iv1 = findViewById(R.id.rounded_iv1);
        rounded_iv2 = findViewById(R.id.rounded_iv2);
        rounded_iv3 = findViewById(R.id.rounded_iv3);

        // All three borders are set in every handler, so tapping any option clears the highlight
        // from whichever was chosen before.
        rounded_iv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                rounded_iv1.setBorderColor(XFPickImageActivity.this.getResources().getColor(R.color.colorP1));
                rounded_iv2.setBorderColor(XFPickImageActivity.this.getResources().getColor(R.color.colorP3));
                rounded_iv3.setBorderColor(XFPickImageActivity.this.getResources().getColor(R.color.colorP3));

                // In this pair the left side gets xf002 and the right side xf001, so the
                // higher-numbered drawable is on the left.
                Drawable myDrawable = XFPickImageActivity.this.getDrawable(R.drawable.xf002);
                Drawable myDrawableRiht = XFPickImageActivity.this.getDrawable(R.drawable.xf001);
                // Both sides are set in the same handler, so the view never mixes halves from two
                // different options.
                bifacialView.setDrawableLeft(myDrawable);
                bifacialView.setDrawableRight(myDrawableRiht);

            }
        });

        rounded_iv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                rounded_iv1.setBorderColor(XFPickImageActivity.this.getResources().getColor(R.color.colorP3));
                rounded_iv2.setBorderColor(XFPickImageActivity.this.getResources().getColor(R.color.colorP1));
                rounded_iv3.setBorderColor(XFPickImageActivity.this.getResources().getColor(R.color.colorP3));

                // For the second option the left side gets cccc1 and the right side gets cccc.
                Drawable myDrawable = XFPickImageActivity.this.getDrawable(R.drawable.cccc1);
                Drawable myDrawableRiht = XFPickImageActivity.this.getDrawable(R.drawable.cccc);

                bifacialView.setDrawableLeft(myDrawable);
                bifacialView.setDrawableRight(myDrawableRiht);
            }
        });
        rounded_iv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rounded_iv1.setBorderColor(XFPickImageActivity.this.getResources().getColor(R.color.colorP3));
                rounded_iv2.setBorderColor(XFPickImageActivity.this.getResources().getColor(R.color.colorP3));
                rounded_iv3.setBorderColor(XFPickImageActivity.this.getResources().getColor(R.color.colorP1));

                // For the third option vvv1 goes on the left and vvv2 on the right.
                Drawable myDrawable = XFPickImageActivity.this.getDrawable(R.drawable.vvv1);
                Drawable myDrawableRiht = XFPickImageActivity.this.getDrawable(R.drawable.vvv2);

                bifacialView.setDrawableLeft(myDrawable);
                bifacialView.setDrawableRight(myDrawableRiht);


            }
        });

        ImageView imageView=findViewById(R.id.iv_back);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });


        Button btn_xiufu=findViewById(R.id.btn_xiufu);
        btn_xiufu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Multi mode and crop are reset on the singleton before each launch, so the grid
                // returns a single uncropped image regardless of settings left by an earlier
                // screen.
                ImagePicker.getInstance().setMultiMode(false);
                ImagePicker.getInstance().setCrop(false);
                Intent intent = new Intent(XFPickImageActivity.this, ImageGridActivity.class);
                // The result comes back through onActivityResult, which matches on this same 4567
                // code.
                startActivityForResult(intent, 4567);
            }
        });


    }
    /**
     * Continues only for RESULT_CODE_ITEMS, non-null data and request 4567; cancelled or unrelated
     * results fall through silently.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == 4567) {
                // The selection comes back as a serializable ArrayList of ImageItem under
                // EXTRA_RESULT_ITEMS, which the unchecked cast depends on.
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);

                if (images != null) {

                    Intent intent = new Intent(XFPickImageActivity.this, ImagePreViewActivity.class);
                    // Only the first path is sent, in line with the single-pick mode set before
                    // launch.
                    intent.putExtra("file",images.get(0).path);
                    // mtype "2" distinguishes this caller from WSPickImageActivity, which opens
                    // the same preview with "1".
                    intent.putExtra("mtype","2");
                    startActivity(intent);

                }
            }
        }
    }

}
