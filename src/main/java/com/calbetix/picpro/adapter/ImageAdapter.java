/*
 * Shows up to nine picked photos in a RecyclerView grid, plus a trailing add cell while fewer than
 * nine are held. Every cell is a 95dp ImageView built in code, so no layout file is inflated. The
 * add cell sends taps to onTakePhotoClick, and photo cells send long presses to onItemLongClick
 * with their bound position. setmData only swaps the list, so the caller must ask for a redraw.
 * The listener is called without a null check, so it must be set before cells are tapped.
 */
package com.calbetix.picpro.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calbetix.picpro.R;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.MyViewHolder> {


    /**
     * Starts as an empty list rather than null, so getItemCount returns 1 (just the add cell)
     * before setmData is called; a later null list is also handled there.
     */
    private ArrayList<Photo> mData=new ArrayList<>();
    private Activity mActivity;
    private OnItemClickListener mOnItemClickListener;
    private final int mCountLimit=9;

    public ImageAdapter(Activity activity){
        mActivity=activity;
    }




    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * 设置图片数据
     *
     * @param list
     */
    public void setmData(ArrayList<Photo> list) {
        // Keeps the caller's list itself and sends no notify call, so the grid changes only after
        // the caller refreshes the adapter.
        mData = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        // Cells are a fixed 95dp square converted by dpToPx, while the 10 margins are raw pixels
        // and not scaled.
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(dpToPx(95),dpToPx(95));
        params.setMargins(10,10,10,10);
        params.gravity= Gravity.CENTER;
        imageView.setLayoutParams(params);
        return new MyViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // With fewer than nine photos the count is size + 1, so the last position is the add cell;
        // e.g. 3 photos give 4 items and position 3 shows the plus. With nine, every position is a
        // photo.
        if (position == getItemCount() - 1&&mData.size()<9) {//显示加号，点击进入图片选择界面
            //设置默认加号图片
            holder.imageView.setImageResource(R.drawable.jiah);
            // a recycled photo cell keeps its long-press handler with the old position otherwise
            holder.imageView.setOnLongClickListener(null);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                        mOnItemClickListener.onTakePhotoClick();
                }
            });
        }
        else{
            //设置选择的图片
            Glide.with(mActivity)
                    .load( mData.get(position).path)
                    .into(holder.imageView);

            // A do-nothing click listener replaces any add-cell handler left on a recycled view,
            // so tapping a photo does not open the picker.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Reports the position captured at bind time.
                    mOnItemClickListener.onItemLongClick(view, position);
                    return true;
                }
            });

        }
    }

    @Override
    public int getItemCount() {

        // Caps the grid at nine: with ten photos only the first nine show and there is no add
        // cell.
        if (mData!=null&&mData.size()>=9)
            return 9;
        return mData != null ? mData.size() + 1 : 1;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        private MyViewHolder(View v) {
            super(v);
            this.imageView = (ImageView) v;
        }

    }
    /**
     * 将dp转换为px
     * @param dp  dp尺寸
     * @return px大小
     */
    int dpToPx(int dp) {
        // Scales by screen density and rounds, e.g. density 2.0 × 95dp = 190 px.
        return Math.round(mActivity.getResources().getDisplayMetrics().density * dp);
    }


    /**
     * 条目点击事件的监听
     */
    public interface OnItemClickListener {
        void onTakePhotoClick(); //拍照点击监听

        void onItemLongClick(View view, int position);//条目长按点击监听
    }
}
