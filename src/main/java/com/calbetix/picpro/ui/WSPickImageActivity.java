/*
 * Shows a before/after comparison screen: a BifacialView holds a left and a right drawable, and
 * each of three rounded thumbnails loads its own pair (c1/c11, u1/u11, y1/y11) into it while
 * moving the colorP1 border onto itself. The btn_xiufu button sets the shared ImagePicker
 * singleton to pick one image without cropping and opens ImageGridActivity with request code 4567.
 * onActivityResult takes the first returned image path and forwards it to ImagePreViewActivity
 * with mtype "1". The back icon finishes the activity.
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

public class WSPickImageActivity extends AppCompatActivity {

    String mfile;

    RoundedImageView rounded_iv1;
    RoundedImageView rounded_iv2;
    RoundedImageView rounded_iv3;

    /**
     * Holds whichever left/right drawable pair the most recently tapped thumbnail supplied.
     */
    BifacialView bifacialView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pick_hd);

        bifacialView=findViewById(R.id.bifacialView);

        rounded_iv1 = findViewById(R.id.rounded_iv1);
        rounded_iv2 = findViewById(R.id.rounded_iv2);
        rounded_iv3 = findViewById(R.id.rounded_iv3);

        // Every thumbnail handler resets all three borders, so exactly one of them carries colorP1
        // after any tap.
        rounded_iv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                rounded_iv1.setBorderColor(WSPickImageActivity.this.getResources().getColor(R.color.colorP1));
                rounded_iv2.setBorderColor(WSPickImageActivity.this.getResources().getColor(R.color.colorP3));
                rounded_iv3.setBorderColor(WSPickImageActivity.this.getResources().getColor(R.color.colorP3));

                // Context.getDrawable(int) is the framework overload, which requires API 21 or
                // newer.
                Drawable myDrawable = WSPickImageActivity.this.getDrawable(R.drawable.c1);
                Drawable myDrawableRiht = WSPickImageActivity.this.getDrawable(R.drawable.c11);
                // Left and right are replaced together, so both halves always come from the same
                // thumbnail's pair.
                bifacialView.setDrawableLeft(myDrawable);
                bifacialView.setDrawableRight(myDrawableRiht);

            }
        });

        rounded_iv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                rounded_iv1.setBorderColor(WSPickImageActivity.this.getResources().getColor(R.color.colorP3));
                rounded_iv2.setBorderColor(WSPickImageActivity.this.getResources().getColor(R.color.colorP1));
                rounded_iv3.setBorderColor(WSPickImageActivity.this.getResources().getColor(R.color.colorP3));

                Drawable myDrawable = WSPickImageActivity.this.getDrawable(R.drawable.u1);
                Drawable myDrawableRiht = WSPickImageActivity.this.getDrawable(R.drawable.u11);

                bifacialView.setDrawableLeft(myDrawable);
                bifacialView.setDrawableRight(myDrawableRiht);
            }
        });
        rounded_iv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rounded_iv1.setBorderColor(WSPickImageActivity.this.getResources().getColor(R.color.colorP3));
                rounded_iv2.setBorderColor(WSPickImageActivity.this.getResources().getColor(R.color.colorP3));
                rounded_iv3.setBorderColor(WSPickImageActivity.this.getResources().getColor(R.color.colorP1));

                Drawable myDrawable = WSPickImageActivity.this.getDrawable(R.drawable.y1);
                Drawable myDrawableRiht = WSPickImageActivity.this.getDrawable(R.drawable.y11);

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

                // These settings live on the process-wide singleton and are applied just before
                // launch, so the grid opens in single-pick, no-crop mode whatever was configured
                // earlier.
                ImagePicker.getInstance().setMultiMode(false);
                ImagePicker.getInstance().setCrop(false);
                Intent intent = new Intent(WSPickImageActivity.this, ImageGridActivity.class);
                // 4567 is the code checked in onActivityResult; XFPickImageActivity uses the same
                // number without conflict because each activity receives only results for its own
                // requests.
                startActivityForResult(intent, 4567);
            }
        });


    }
    /**
     * Acts only when the picker returns RESULT_CODE_ITEMS with non-null data for request 4567; any
     * other result code, such as a cancelled pick, passes through with no action.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == 4567) {
                // The picker returns its selection as a serializable ArrayList under
                // EXTRA_RESULT_ITEMS, and the unchecked cast relies on that type.
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);

                if (images != null) {

                    Intent intent = new Intent(WSPickImageActivity.this, ImagePreViewActivity.class);
                    // Only the first item's path is forwarded, which matches the single-pick mode
                    // set before launch.
                    intent.putExtra("file",images.get(0).path);
                    // mtype "1" identifies this screen to ImagePreViewActivity;
                    // XFPickImageActivity sends "2" to the same activity.
                    intent.putExtra("mtype","1");
                    startActivity(intent);

                }
            }
        }
    }

}
