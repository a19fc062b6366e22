/*
 * Shows the image named by a content URI string from the "file" extra in a LargeImageView; go_x
 * only closes the screen. The stream is opened through the ContentResolver, decoded whole, closed,
 * and then handed to the view. If an IOException occurs, it is printed and the view stays blank.
 */
package com.calbetix.picpro.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.calbetix.picpro.R;
import com.shizhefei.view.largeimage.LargeImageView;

import java.io.IOException;
import java.io.InputStream;

public class ImageReActivity extends AppCompatActivity {
    String mfile;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = this.getIntent().getExtras();
        mfile = (String) b.getSerializable("file");
        setContentView(R.layout.activity_re);
        Button go_x=findViewById(R.id.go_x);
        go_x.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        try {
            // Here "file" must be a URI string, unlike the plain filesystem path that
            // ImagePreViewActivity decodes.
            InputStream in = this.getContentResolver().openInputStream(Uri.parse(mfile));
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            LargeImageView imageView=findViewById(R.id.iv_image2);
            imageView.setImage(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
