/*
 * Lists saved OrderBean orders, each row showing its order id, an image loaded by path through
 * Glide, and a picture count. Three taps each open an XDialog alert, which casts the context to
 * Activity. The export button and the row tap only show fixed messages, and both buttons do
 * nothing. Delete removes the order through OrderDao, then from the shared list, then redraws all
 * rows.
 */
package com.calbetix.picpro.adapter;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calbetix.picpro.R;
import com.calbetix.picpro.bean.OrderBean;
import com.calbetix.picpro.bean.OrderDao;
import com.widget.jcdialog.XDialog;
import com.widget.jcdialog.listener.DialogUIListener;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.MyViewHolder> {
    private Context context;
    /**
     * The empty initializer is replaced by the caller's list in the constructor, and delete edits
     * that shared list.
     */
    List<OrderBean> orderList = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public OrderAdapter(Context context, List<OrderBean> orderList) {
        this.context = context;
        this.orderList = orderList;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout rl_item;
        LinearLayout ll_pay, rl_layout;
        TextView tv_name, tv_type, tv_pay_stype, tv_order, tv_order_amout, tv_export, tv_del, tv_count;
        ImageView iv_1;

        public MyViewHolder(View itemView, OnItemClickListener clickListener) {
            super(itemView);
            iv_1 = itemView.findViewById(R.id.iv_1);
            tv_order = itemView.findViewById(R.id.tv_order);
            tv_pay_stype = itemView.findViewById(R.id.tv_pay_stype);
            tv_type = itemView.findViewById(R.id.tv_type);
            tv_order_amout = itemView.findViewById(R.id.tv_order_amout);
            tv_export = itemView.findViewById(R.id.tv_export);
            tv_del = itemView.findViewById(R.id.tv_del);
            ll_pay = itemView.findViewById(R.id.ll_pay);
            tv_count = itemView.findViewById(R.id.tv_count);
            rl_layout = itemView.findViewById(R.id.rl_layout);
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_order_view, viewGroup, false), mOnItemClickListener);
    }

    @Override
    public void onBindViewHolder(MyViewHolder viewHolder, int position) {
        viewHolder.tv_order.setText(orderList.get(position).orderid);

        // DiskCacheStrategy.NONE skips Glide's disk cache, so a file rewritten at the same path is
        // read fresh, and fitCenter scales the image to fit inside the view.
        Glide.with(context).load(orderList.get(position).path)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .fitCenter()
                .into(viewHolder.iv_1);
        viewHolder.tv_export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                XDialog.showAlert((Activity) context, "提示", "紧急需求，可以直接联系客服QQ:12345678"
                , "", "","确认", "取消", false,  new DialogUIListener() {
                    @Override
                    public void onPositive() {

                    }

                    @Override
                    public void onNegative() {

                    }
                }).show();
            }
        });
        viewHolder.tv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                XDialog.showAlert((Activity) context, "提示", "是否要删除改订单？", "", "","确认", "取消", false,  new DialogUIListener() {
                    @Override
                    public void onPositive() {
                        // Uses the position captured at bind time; notifyDataSetChanged rebinds
                        // every row afterwards, so later taps get updated positions.
                        OrderDao.deleteFile(orderList.get(position));
                        orderList.remove(position);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onNegative() {

                    }
                }).show();

            }
        });
        // Shows the order's pos field as the picture count.
        viewHolder.tv_count.setText("共" + orderList.get(position).pos + "张");
        viewHolder.rl_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                XDialog.showAlert((Activity) context, "提示", "你的订单接单中，请耐心等待客服与你联系", "", "","确认", "取消", false,  new DialogUIListener() {
                    @Override
                    public void onPositive() {

                    }

                    @Override
                    public void onNegative() {

                    }
                }).show();
            }
        });

    }

    @Override
    public int getItemCount() {
        return orderList.size();
    }

    public interface OnItemClickListener {
        void onItemClicked(View view, int position);//单击监听
    }

    /**
     * Returns the text after the last "/", e.g. "/a/b/c.jpg" → "c.jpg"; a null, empty or
     * slash-free input gives "".
     */
    public String getFileNameWithSuffix(String pathandname) {

        if (TextUtils.isEmpty(pathandname)) {
            return "";
        } else {
            int start = pathandname.lastIndexOf("/");
            if (start != -1) {
                return pathandname.substring(start + 1);
            } else {
                return "";
            }

        }
    }

    /**
     * Reads ANDROID_ID from Settings.Secure and falls back to Settings.System; if both return
     * null, the concatenation yields the text "null".
     */
    private String getImei(Context context) {
        String imei = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (imei == null) {
            imei = Settings.System.getString(context.getContentResolver(),
                    Settings.System.ANDROID_ID);
        }
        return "" + imei;

    }
}
