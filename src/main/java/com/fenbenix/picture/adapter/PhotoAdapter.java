/*
 * Shows FileInfo thumbnails with formatted sizes and checkboxes, and tracks which items are
 * selected. Each item's isCheck flag and the outPaths list are kept in step by the checkbox, the
 * thumbnail tap, and the select-all and cancel-all methods. Every change calls onUpdataText so the
 * host can refresh, and that listener must be set before any tap or select-all call.
 */
package com.fenbenix.picture.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.fenbenix.picture.bean.FileInfo;
import com.fenbenix.picture.utils.FileUtil;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lmns.myphoto.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter extends BaseQuickAdapter<FileInfo, BaseViewHolder> {
    private Context context;
    /**
     * Selected items in the order they were picked; getOutPaths hands out this live list.
     */
    private ArrayList<FileInfo> outPaths = new ArrayList<>();
    private List<Integer> checkIds = new ArrayList<>();
    /**
     * Called after every selection change, with no null check.
     */
    OnUpdataText onUpdataText;
    String time;

    public ArrayList<FileInfo> getOutPaths() {
        return outPaths;
    }



    public void setOnUpdataText(OnUpdataText onUpdataText) {
        this.onUpdataText = onUpdataText;
    }

    /**
     * 初始化
     *
     * @param context
     *            窗口
     */
    public PhotoAdapter(Context context) {
        super(R.layout.item_content_photo);
        this.context = context;
    }
    @Override
    protected void convert(BaseViewHolder helper, final FileInfo item) {
        final ImageView iv = helper.getView(R.id.iv_cover);
        final TextView tv = helper.getView(R.id.iv_sizetext);
        final AppCompatCheckBox cb_check = helper.getView(R.id.cb_check);
        // The checked state is restored from item on every bind, because a recycled view keeps the
        // previous row's box state.
        if (item.isCheck){
            cb_check.setChecked(true);
        }else {
            cb_check.setChecked(false);
        }
        cb_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box has already toggled itself by the time onClick runs, so its new state
                // decides whether the item is added or removed.
                if (cb_check.isChecked()){
                    item.isCheck=true;
                    outPaths.add(item);
                    onUpdataText.onSuccess();
                }else {
                    item.isCheck=false;
                    outPaths.remove(item);
                    onUpdataText.onSuccess();
                }
            }
        });
        tv.setText(FileUtil.FormetFileSize(item.getFileSize()));
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("abcd",item.getFilePath());
                // A tap on the image toggles from item's flag and sets the box by hand, so both
                // stay in sync.
                if (!item.isCheck) {
                    cb_check.setChecked(true);
                    item.isCheck=true;
                    outPaths.add(item);
                    onUpdataText.onSuccess();
                }else {
                    cb_check.setChecked(false);
                    item.isCheck=false;
                    outPaths.remove(item);
                    onUpdataText.onSuccess();
                }
            }
        });
        Glide.with(context).load(item.getFilePath()).into(iv);

    }

    /**
     * Clears the list first so that items already selected are not added twice, then marks every
     * item and rebinds through setList.
     */
    public void setSelectAll(){
        Log.d("abcd","setSelectAll");
        outPaths.clear();
        for (FileInfo f:getData()){
            f.isCheck=true;
            outPaths.add(f);
        }
        setList(getData());
        onUpdataText.onSuccess();
    }

    /**
     * Flags are reset before rebinding so the boxes redraw unchecked, and then the selection list
     * is emptied.
     */
    public void cancelSelectAll(){
        Log.d("abcd","cancelSelectAll");
        for (FileInfo f:getData()){
            f.isCheck=false;
        }
        setList(getData());
        outPaths.clear();
        onUpdataText.onSuccess();
    }

    /**
     * Appends to the current data and leaves existing selections in place.
     */
    public void updateList(ArrayList<FileInfo> list) {
        addData(list);
    }




}
