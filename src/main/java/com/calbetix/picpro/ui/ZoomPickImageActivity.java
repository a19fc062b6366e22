/*
 * Shows a before/after comparison in a BifacialView and lets the user pick their own photo for
 * processing. Three rounded thumbnails each load one sample pair. The full f_N drawable goes on
 * the left and a cropped fa_N bitmap goes on the right. The chosen thumbnail gets a colorP1 border
 * and the other two get colorP3. On creation the first pair is shown, matching the first
 * thumbnail's click handler. The button opens a single-select ImagePicker grid with request code
 * 4567. The first returned path is passed to ImagePreViewActivity with mtype "1". bitMapScale is a
 * static helper that nothing in this class calls.
 */
package com.calbetix.picpro.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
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

//选择照片以及预览效果
public class ZoomPickImageActivity extends AppCompatActivity {
    BifacialView bifacialView;
    /**
     * The three sample selectors; only one is highlighted at a time.
     */
    RoundedImageView rounded_iv1,rounded_iv2,rounded_iv3;
    String mfile;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_zoom);
        bifacialView = findViewById(R.id.bifacialView);
        rounded_iv1 = findViewById(R.id.rounded_iv1);
        rounded_iv2 = findViewById(R.id.rounded_iv2);
        rounded_iv3 = findViewById(R.id.rounded_iv3);

        // Starts with the first sample highlighted, so the initial state matches what
        // rounded_iv1's click handler produces.
        rounded_iv1.setBorderColor(getResources().getColor(R.color.colorP1));
        rounded_iv2.setBorderColor(getResources().getColor(R.color.colorP3));
        rounded_iv3.setBorderColor(getResources().getColor(R.color.colorP3));
        //右侧图获取
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.fa_1);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Crops a region starting at one sixth of each side and half the size in each dimension.
        // For a 600x600 image that is the 300x300 block at (100,100). It always stays in bounds
        // because 1/6 + 1/2 is less than 1.
        Bitmap cropped = Bitmap.createBitmap(bitmap, width/6, height/6, bitmap.getWidth()/2, bitmap.getHeight()/2);
        BitmapDrawable cc = new BitmapDrawable(cropped);
        //左侧图获取
        Drawable drawableLeft = getDrawable(R.drawable.f_1);
        bifacialView.setDrawableLeft(drawableLeft);
        // Left and right must be set together: each thumbnail swaps both halves, so setting one
        // alone would mix two samples.
        bifacialView.setDrawableRight(cc);

        rounded_iv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each handler sets all three borders, not just its own, so the previous highlight
                // is cleared whatever it was.
                rounded_iv1.setBorderColor(getResources().getColor(R.color.colorP1));
                rounded_iv2.setBorderColor(getResources().getColor(R.color.colorP3));
                rounded_iv3.setBorderColor(getResources().getColor(R.color.colorP3));
                //修复的图片
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.fa_1);
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                Bitmap cropped = Bitmap.createBitmap(bitmap, width/6, height/6, bitmap.getWidth()/2, bitmap.getHeight()/2);
                //将修复后的图片转为drawable
                BitmapDrawable cc = new BitmapDrawable(cropped);
                //原图片的drawable
                Drawable drawableLeft = getDrawable(R.drawable.f_1);
                bifacialView.setDrawableLeft(drawableLeft);
                bifacialView.setDrawableRight(cc);
            }
        });
        rounded_iv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rounded_iv1.setBorderColor(getResources().getColor(R.color.colorP3));
                rounded_iv2.setBorderColor(getResources().getColor(R.color.colorP1));
                rounded_iv3.setBorderColor(getResources().getColor(R.color.colorP3));

                //修复动作条
                Drawable drawableLeft = getDrawable(R.drawable.f_2);
                //修复的图片
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.fa_2);
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                Bitmap cropped = Bitmap.createBitmap(bitmap, width/6, height/6, bitmap.getWidth()/2, bitmap.getHeight()/2);
                //将修复后的图片转为drawable
                BitmapDrawable cc = new BitmapDrawable(cropped);

                bifacialView.setDrawableLeft(drawableLeft);
                bifacialView.setDrawableRight(cc);
            }
        });
        rounded_iv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rounded_iv1.setBorderColor(getResources().getColor(R.color.colorP3));
                rounded_iv2.setBorderColor(getResources().getColor(R.color.colorP3));
                rounded_iv3.setBorderColor(getResources().getColor(R.color.colorP1));
                //修复的图片
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.fa_3);
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                Bitmap cropped = Bitmap.createBitmap(bitmap, width/6, height/6, bitmap.getWidth()/2, bitmap.getHeight()/2);
                //将修复后的图片转为drawable
                BitmapDrawable cc = new BitmapDrawable(cropped);

                //修复动作条
                Drawable drawableLeft = getDrawable(R.drawable.f_3);
                bifacialView.setDrawableLeft(drawableLeft);
                bifacialView.setDrawableRight(cc);
            }
        });

        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        Button btn_xiufu = findViewById(R.id.btn_xiufu);
        btn_xiufu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Settings on the shared picker instance are set before every launch: single
                // selection and no crop step, so the result holds the chosen image path unchanged.
                ImagePicker.getInstance().setMultiMode(false);
                ImagePicker.getInstance().setCrop(false);
                Intent intent = new Intent(ZoomPickImageActivity.this, ImageGridActivity.class);
                // Request code 4567 must match the check in onActivityResult.
                startActivityForResult(intent, 4567);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker reports success with its own RESULT_CODE_ITEMS instead of RESULT_OK, so a check
        // for RESULT_OK would never match here.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null && requestCode == 4567) {
            //获取选择器返回的数据
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
            // In single-select mode the list holds one item, so index 0 is the user's choice.
            if(images != null){
            Intent m = new Intent(ZoomPickImageActivity.this,ImagePreViewActivity.class);
            m.putExtra("file",images.get(0).path);
            // The preview activity receives the chosen file path under "file" and the type flag
            // under "mtype".
            m.putExtra("mtype","1");
            startActivity(m);}
        }
    }
    /**
     * Scales both axes by the same factor, so a 200x100 bitmap with bitScal 0.5 becomes 100x50.
     */
    public static Bitmap bitMapScale(Bitmap source, float bitScal){
        Matrix matrix = new Matrix();
        matrix.postScale(bitScal, bitScal); //长和宽放大缩小的比例
        // The final true enables filtering, which smooths the resampled pixels. A new bitmap is
        // returned and the source is left as it is.
        Bitmap resizeBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        return resizeBitmap;
    }
}
