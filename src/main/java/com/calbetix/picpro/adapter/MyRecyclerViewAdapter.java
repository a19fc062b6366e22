/*
 * Shows one header view followed by one row per title string. Positions are shifted by headCount:
 * position 0 is the header, and position p ≥ 1 shows titles[p − 1]. Tapping a row sends the title
 * index (adapter position − 1) to the listener and also writes it to the static ZFParm.ZPOS. Each
 * row holder captures the listener when it is created, so setOnItemClickListener must be called
 * before rows are built.
 */
package com.calbetix.picpro.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calbetix.picpro.R;
import com.calbetix.picpro.bean.ZFParm;

import java.util.ArrayList;
import java.util.List;

public class MyRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private static final int HEAD_TYPE = 1;//头部
    private static final int BODY_TYPE = 2;//内容item
    /**
     * Used for the view type and bind offsets, but the click handler subtracts a literal 1, so
     * both must change together.
     */
    private int headCount = 1;//头部个数
    private Context context;
    List<String> titles;
    ArrayList<Integer> list3;
    ArrayList<Integer> list;
    private OnItemClickListener mOnItemClickListener;

    public MyRecyclerViewAdapter(Context context, ArrayList<String> list) {
        this.context = context;
        titles = list;
        this.list = new ArrayList<>();
    }


    private static class HeadViewHolder extends RecyclerView.ViewHolder {

        public HeadViewHolder(View view) {
            super(view);
        }

    }


    class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout rl_item;
        TextView tv_title;
        ImageView iv_iamge;


        /**
         * The listener is fixed when the holder is created; a later setOnItemClickListener does
         * not reach holders that already exist.
         */
        public MyViewHolder(View itemView, final OnItemClickListener onClickListener) {
            super(itemView);
            rl_item = itemView.findViewById(R.id.rl_item);
            tv_title = itemView.findViewById(R.id.tv_title);

            rl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null) {
                        //这里获取一下点击的是哪个position
                        int position = getAdapterPosition();
                        // getAdapterPosition returns NO_POSITION while a layout update is pending,
                        // so such taps are ignored.
                        if (position != RecyclerView.NO_POSITION) {
                            // Converts the adapter position to a title index, e.g. position 2 →
                            // titles[1], and stores the same value in ZPOS.
                            onClickListener.onItemClicked(view, position - 1);
                            ZFParm.ZPOS = position - 1;
                            Log.d("abcd", ZFParm.ZPOS + "abcd");
                        }
                    }
                }
            });
        }
    }

    private int getBodySize() {
        return titles.size();
    }

    private boolean isHead(int position) {
        // Only positions below headCount are the header; a headCount of 0 turns the header off.
        return headCount != 0 && (position < headCount);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        if (isHead(position))
            return HEAD_TYPE;
        else
            return BODY_TYPE;
    }

    /**
     * 条目点击事件的监听
     */
    public interface OnItemClickListener {
        void onItemClicked(View view, int position); //条目点击监听


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        switch (i) {
            case HEAD_TYPE:
                return new HeadViewHolder(LayoutInflater.from(context).inflate(R.layout.item_head_view, viewGroup, false));
            case BODY_TYPE:
                return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_view, viewGroup, false), mOnItemClickListener);
            default:
                break;
        }
        // Reached only for a view type this adapter never returns.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        // The header has no data to bind; body rows read titles[position − headCount].
        if (viewHolder instanceof HeadViewHolder) {
            // 头部无需绑定数据
        } else if (viewHolder instanceof MyViewHolder) {
            ((MyViewHolder) viewHolder).tv_title.setText(titles.get(position - headCount));
        }
    }


    @Override
    public int getItemCount() {
        // E.g. 4 titles give 5 items, one header and four rows.
        return headCount + getBodySize();
    }
}
