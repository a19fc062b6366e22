/*
 * Shows the selected pictures in a three-column grid of thumbnails. The list is read once in
 * onCreate from DataPicCheckHolder's shared instance, its size goes into the title, and PicAdapter
 * loads each file with Glide as cells are bound.
 */
package com.fenbenix.picture.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fenbenix.picture.bean.DataPicCheckHolder;
import com.fenbenix.picture.bean.FileInfo;
import com.lmns.myphoto.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Preview of the pictures selected in PhotoActivity, handed over in DataPicCheckHolder.
 */
public class ImagePActivity extends AppCompatActivity {
    /**
     * Number of grid columns; also divides the screen width to give the cell height.
     */
    private static final int SPAN_COUNT = 3;

    public static void start(Context context) {
        Intent intent = new Intent(context, ImagePActivity.class);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, otherwise
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imagep);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        List<FileInfo> data = DataPicCheckHolder.getInstance().getData();
        // A null list becomes an empty one, so the title shows a count of 0 and the grid is simply
        // empty.
        if (data == null) {
            data = new ArrayList<>();
        }
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText("预览（" + data.size() + "张）");
        RecyclerView rlv = findViewById(R.id.rlv_image);
        rlv.setLayoutManager(new GridLayoutManager(this, SPAN_COUNT));
        rlv.setAdapter(new PicAdapter(data));
    }

    /** Square cells, one ImageView each, loaded from the file by Glide. */
    private class PicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<FileInfo> items;

        PicAdapter(List<FileInfo> items) {
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Cell height is a third of the screen width, so cells are close to square when the
            // grid spans the screen. On a 1080 px wide screen each cell is 360 px tall, with 360 /
            // 40 = 9 px padding per side.
            int size = getResources().getDisplayMetrics().widthPixels / SPAN_COUNT;
            ImageView iv = new ImageView(parent.getContext());
            iv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            int pad = size / 40;
            iv.setPadding(pad, pad, pad, pad);
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(iv) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Loading through this activity ties requests to its lifecycle, and loading into a
            // recycled view replaces that view's earlier request.
            Glide.with(ImagePActivity.this).load(items.get(position).getFilePath()).into((ImageView) holder.itemView);
        }

        @Override
        public int getItemCount() {
            // The grid shows exactly the items handed in; the list is not copied here.
            return items.size();
        }
    }
}
