/*
 * Builds a picker screen from activity_pick in which three rounded thumbnails act as a
 * single-choice selector. Tapping one paints its own border colorP1, resets the other two to
 * colorP3, and swaps the large rounded_iv4 preview to that option's drawable. The current choice
 * exists only as border colours and the preview image; no field records which option is selected.
 * A back icon closes the activity, the btn_xiufu handler reads the isFree and islogin flags
 * through SaveByteUtil, and showPay builds its dialog apart from onCreate.
 */
package com.calbetix.picpro.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calbetix.picpro.R;
import com.calbetix.picpro.util.SaveByteUtil;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Style;
import com.github.siyamed.shapeimageview.RoundedImageView;

public class StPickImageActivity extends AppCompatActivity {

    String mfile;

    /**
     * Thumbnails 1 to 3 are the selectable options; rounded_iv4 is the preview they write into and
     * has no click listener of its own.
     */
    RoundedImageView rounded_iv1;
    RoundedImageView rounded_iv2;
    RoundedImageView rounded_iv3;
    RoundedImageView rounded_iv4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pick);

        // These lookups must come after setContentView, since before it findViewById has no layout
        // to search and the listener setup below would fail on null views.
        rounded_iv1 = findViewById(R.id.rounded_iv1);
        rounded_iv2 = findViewById(R.id.rounded_iv2);
        rounded_iv3 = findViewById(R.id.rounded_iv3);
        rounded_iv4 = findViewById(R.id.rounded_iv4);

        // Each handler sets all three borders rather than just its own, so the earlier highlight
        // is cleared whatever was picked before; for example, tapping 1 and then 2 returns iv1 to
        // colorP3 and leaves iv2 as the only colorP1 border.
        rounded_iv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                rounded_iv1.setBorderColor(StPickImageActivity.this.getResources().getColor(R.color.colorP1));
                rounded_iv2.setBorderColor(StPickImageActivity.this.getResources().getColor(R.color.colorP3));
                rounded_iv3.setBorderColor(StPickImageActivity.this.getResources().getColor(R.color.colorP3));

                // The first option shows m11 in the preview; the second and third handlers show k1
                // and k22.
                rounded_iv4.setImageResource(R.drawable.m11);

            }
        });

        rounded_iv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                rounded_iv1.setBorderColor(StPickImageActivity.this.getResources().getColor(R.color.colorP3));
                rounded_iv2.setBorderColor(StPickImageActivity.this.getResources().getColor(R.color.colorP1));
                rounded_iv3.setBorderColor(StPickImageActivity.this.getResources().getColor(R.color.colorP3));

                rounded_iv4.setImageResource(R.drawable.k1);
            }
        });
        rounded_iv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rounded_iv1.setBorderColor(StPickImageActivity.this.getResources().getColor(R.color.colorP3));
                rounded_iv2.setBorderColor(StPickImageActivity.this.getResources().getColor(R.color.colorP3));
                rounded_iv3.setBorderColor(StPickImageActivity.this.getResources().getColor(R.color.colorP1));

                rounded_iv4.setImageResource(R.drawable.k22);
            }
        });
        // The back icon only finishes this activity and passes no result back.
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

                // Both flags are read as strings, and "0" is returned when SaveByteUtil has no
                // value stored under the key.
                String isFree = SaveByteUtil.readString(StPickImageActivity.this, "isFree", "0");
                String islogin = SaveByteUtil.readString(StPickImageActivity.this, "islogin", "0");

            }
        });

    }

    /**
     * Builds a MaterialStyledDialog in HEADER_WITH_TITLE style with a title, a description and one
     * positive button; show() ends the builder chain, so the dialog appears as soon as this method
     * runs.
     */
    public void showPay() {
        new MaterialStyledDialog.Builder(StPickImageActivity.this)
                .setTitle("温馨提示")
                .setDescription("需要购买次数包才能继续使用")
                .setPositiveText("前往购买次数")
                .setStyle(Style.HEADER_WITH_TITLE)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {

                    }
                }).show();
    }

}
