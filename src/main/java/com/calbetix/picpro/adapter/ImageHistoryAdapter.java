/*
 * Lists image files as rows showing a thumbnail, file size, modified date and name. Tapping a row
 * opens ImagePreViewActivity with the file path. The more button opens a bottom dialog with four
 * options: rename, open ResultActivity, share through ShareUtils, and delete. Rename and delete
 * act on disk through RxFileTool, then edit the shared fileList in place and redraw every row.
 * Both activity launches first set the static ZFParm.ZPOS, and the dialogs cast the context to
 * Activity, so it must be one.
 */
package com.calbetix.picpro.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calbetix.picpro.R;
import com.calbetix.picpro.ResultActivity;
import com.calbetix.picpro.bean.ZFParm;
import com.calbetix.picpro.ui.ImagePreViewActivity;
import com.calbetix.picpro.util.ShareUtils;
import com.calbetix.picpro.util.TimeUtil;
import com.github.siyamed.shapeimageview.RoundedImageView;
import com.tamsiree.rxkit.RxFileTool;
import com.widget.jcdialog.XDialog;
import com.widget.jcdialog.listener.DialogUIListener;

import java.io.File;
import java.util.List;

public class ImageHistoryAdapter extends RecyclerView.Adapter<ImageHistoryAdapter.MyViewHolder>{
    private Context context;
     /**
      * The caller's list itself; rename and delete edit it in place, so the caller sees those
      * changes.
      */
     List<File>fileList;
     String time;
    public ImageHistoryAdapter(Context ct, List<File>fileList) {
        context = ct;
        this.fileList = fileList;
    }






    /**
     * Swaps in a new list and redraws every row.
     */
    public void updateList(List<File>fileList){
        this.fileList = fileList;
        notifyDataSetChanged();
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_iamge_history_list,parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        final File file = fileList.get(position);
        // Decodes the full image file on each bind; BitmapFactory returns null for a file it
        // cannot decode, which leaves the thumbnail empty.
        Bitmap bm = BitmapFactory .decodeFile(file.getAbsolutePath());
        holder.roundedImageView.setImageBitmap(bm);
        holder.tv_time.setText("文件大小:"+ RxFileTool.getFileSize(file));
        holder.tv_date.setText( TimeUtil.getInstance().getDateToString(file.lastModified()));
        holder.tv_name.setText(fileList.get(position).getName());
        holder.ll_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets the shared static ZFParm.ZPOS to 9 before opening the preview; the
                // ResultActivity option below sets it to 1 instead.
                ZFParm.ZPOS = 9;

                Intent intent = new Intent(context, ImagePreViewActivity.class);
                intent.putExtra("file",file.getAbsolutePath());
                context.startActivity(intent);
            }
        });
        holder.iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final View mv = LayoutInflater.from(context).inflate(R.layout.activity_more, null,
                        false);
               // show() returns the Dialog, which is kept so that each option can close the sheet.
               final Dialog dialog = XDialog.showCustomBottomAlert(context, mv).show();

                TextView tv_mingm = mv.findViewById(R.id.tv_mingm);
                tv_mingm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        // The input box is prefilled with the current name without its extension,
                        // and the cast requires the context to be an Activity.
                        XDialog.showAlert((Activity)context, "请输入文件名字", "",
                                RxFileTool.getFileNameNoExtension(file), "","确认", "取消", false,false,false, new DialogUIListener() {
                                    @Override
                                    public void onPositive() {

                                    }

                                    @Override
                                    public void onNegative() {

                                    }

                                    @Override
                                    public void onGetInput(CharSequence input1, CharSequence input2) {
                                        // The new file is placed in ZFParm.PATH whatever folder it
                                        // was in, keeping the old extension; the row then holds it.
                                        File renamed = new File(ZFParm.PATH+"/"+input1 + RxFileTool.getFileExtension(file));
                                        RxFileTool.renameFile(file.getAbsolutePath(),renamed.getAbsolutePath());
                                        // indexOf compares by File.equals, and set keeps the
                                        // renamed file at the same row position.
                                        fileList.set(fileList.indexOf(file), renamed);
                                        notifyDataSetChanged();
                                    }


                                }).show();
                    }
                });

                TextView tv_shangse = mv.findViewById(R.id.tv_shangse);
                tv_shangse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Sets ZPOS to 1 and passes the file path before ResultActivity starts,
                        // then closes the sheet.
                        ZFParm.ZPOS = 1;

                        Intent intent = new Intent(context, ResultActivity.class);
                        intent.putExtra("file",file.getAbsolutePath());
                        context.startActivity(intent);
                        dialog.dismiss();
                    }
                });
                TextView tv_fenx = mv.findViewById(R.id.tv_fenx);
                tv_fenx.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Closes the sheet right after handing the file path to ShareUtils.
                        ShareUtils.shareWechatFriends(context,file.getAbsolutePath());
                        dialog.dismiss();
                    }
                });

                TextView tv_shanchu = mv.findViewById(R.id.tv_shanchu);
                tv_shanchu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        XDialog.showAlert((Activity)context, "", "是否需要删除？", "", "","确认", "取消", false,false,false, new DialogUIListener() {
                            @Override
                            public void onPositive() {
                                // Deletes from disk first, then removes the matching File by
                                // equality, then redraws all rows.
                                RxFileTool.deleteFile(file);
                                fileList.remove(file);
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onNegative() {

                            }
                        }).show();
                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        return fileList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
         TextView tv_date, tv_name,tv_time;
        ImageView iv_more, iv_1;
        RoundedImageView roundedImageView;
        RelativeLayout ll_layout;
        public MyViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            ll_layout = itemView.findViewById(R.id.ll_layout);
            iv_more = itemView.findViewById(R.id.iv_more);
            tv_time = itemView.findViewById(R.id.tv_time);
            iv_1 = itemView.findViewById(R.id.iv_1);
            roundedImageView = itemView.findViewById(R.id.roundedImageView);
            tv_date = itemView.findViewById(R.id.tv_date);
        }
    }

    /**
     * Turns milliseconds into "MM:SS": s is whole minutes and m is the leftover 0–59999 ms, padded
     * to five digits so its first two are seconds. For example, 125000 gives s = 2 → "02" and m =
     * 5000 → "05000" → "05", so "02:05".
     */
    public String formatTime(long time) {
        long s = time / 1000 / 60;

        String s1 = s + "";

        long m = time % (1000 * 60);

        String s2 = m + "";


        // Pads minutes to two digits; 100 minutes or more stay unpadded.
        if (s1.length() < 2) {
            s1 = "0" + s;
        } else {
            s1 = "" + s;
        }

        if (s2.length() == 4) {
            s2 = "0" + m;
        } else if (s2.length() == 3) {
            s2 = "00" + m;
        } else if (s2.length() == 2) {
            s2 = "000" + m;
        } else if (s2.length() == 1) {
            s2 = "0000" + m;
        }


        return s1 + ":" + s2.trim().substring(0, 2);
    }

}
