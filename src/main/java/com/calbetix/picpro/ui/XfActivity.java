/*
 * Collects order attachments and contact details, then saves them as an order. The grid's
 * take-photo cell opens the EasyPhotos album with request code 1234, and onActivityResult stores
 * the photo count and the first photo's path in fields that the submit handler later copies into
 * an OrderBean. If no photos have been picked, newpath is still null and pos is 0 when an order is
 * submitted. After OrderDao.insertFile, a dialog either opens OrderActivty and closes this screen
 * or keeps the user here to place another order.
 */
package com.calbetix.picpro.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calbetix.picpro.R;
import com.calbetix.picpro.adapter.GlideEngine;
import com.calbetix.picpro.adapter.ImageAdapter;
import com.calbetix.picpro.bean.OrderBean;
import com.calbetix.picpro.bean.OrderDao;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.widget.jcdialog.XDialog;
import com.widget.jcdialog.listener.DialogUIListener;

import java.util.ArrayList;

//订单附件上传
public class XfActivity extends Activity{
    /**
     * Holds the picked photos shown in the three-column grid; its data is replaced on each album
     * result.
     */
    ImageAdapter mAdapter;
    /**
     * Number of photos returned by the last album pick; it is saved into the order as its pos.
     */
    int pos;
    /**
     * Path of the first photo from the last pick; it is the only path stored with the order.
     */
    String newpath;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xf);
        final EditText rtext1 = findViewById(R.id.rtext1);
        final EditText rtext2 = findViewById(R.id.rtext2);
        Button btn_ok = findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks submit only when both contact fields are empty; one filled field is
                // enough, and what was typed is stored with the order.
                if(rtext1.getText().toString().equals("")&&rtext2.getText().toString().equals("")){
                    Toast.makeText(XfActivity.this,"请填写你的联系方式",Toast.LENGTH_SHORT).show();
                }else{
                    OrderBean ob = new OrderBean();
                    ob.setOrderid(getCoorderId());
                    ob.setPath(newpath);
                    ob.setPos(pos);
                    // Joins both fields with a space and trims, so "abc" and "" gives "abc", while
                    // "abc" and "123" gives "abc 123".
                    ob.setContact((rtext1.getText() + " " + rtext2.getText()).trim());
                    OrderDao.insertFile(ob);
                    XDialog.showAlert(XfActivity.this, "订单生成成功", "可前往订单中心查看状态", "", "", "立即前往", "继续下单", false, new DialogUIListener() {
                        @Override
                        public void onPositive() {
                            Intent m = new Intent(XfActivity.this,OrderActivty.class);
                            startActivity(m);
                            finish();
                        }

                        @Override
                        public void onNegative() {
                        }
                    }).show();
                }
            }
        });
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finish();
            }
        });

        RecyclerView list = findViewById(R.id.list1);
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        list.setLayoutManager(layoutManager);

        mAdapter = new ImageAdapter(this);
        list.setLayoutManager(layoutManager);
        list.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new ImageAdapter.OnItemClickListener() {
            @Override
            public void onTakePhotoClick() {
                // Request code 1234 must match the check in onActivityResult; up to 9 photos can
                // be selected.
                EasyPhotos.createAlbum(XfActivity.this, true, GlideEngine.getInstance())
                        .setFileProviderAuthority("com.calbetix.picpro.fileprovider")
                        .setCount(9)
                        .setPuzzleMenu(false)
                        .start(1234);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1234 && resultCode == RESULT_OK) {
            ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
            // Replaces, rather than adds to, any earlier selection, so only the latest pick goes
            // into the order.
            pos = resultPhotos.size();
            newpath = resultPhotos.get(0).path;
            mAdapter.setmData(resultPhotos);
            mAdapter.notifyDataSetChanged();
        }
    }

    private String getCoorderId(){
        // Math.random()*9+1 lies in [1,10), so multiplying by 100 and truncating gives a
        // three-digit number from 100 to 999.
        int deco =(int)(100*(Math.random()*9+1));
        Long time = System.currentTimeMillis()/1000;
        // Appends the three digits to the epoch seconds, so 12345 seconds with deco 467 gives
        // "12345467". Two ids in the same second differ only by this random part.
        String st = String.valueOf(time)+deco;
        return st;}
}
