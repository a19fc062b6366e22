/*
 * Lets the user mark rectangles on a photo and sends them with the image to ImageAI.dexiuFuPic,
 * which returns the edited picture. onCreate reads the source path from the intent, decodes it
 * into bitmap and wires the buttons. Each confirmed selection from zoomView is scaled from view to
 * bitmap pixels by getBitmapPoints and appended to listpoint. Depending on the stored isFree flag,
 * processPicture either runs at once or showPay is shown first. processPicture reloads the image
 * at the decoded size, sends it with every queued rectangle, saves the decoded reply to newpath,
 * shows a before/after view and then calls export.
 */
package com.calbetix.picpro;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import cn.refactor.lib.colordialog.PromptDialog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.calbetix.picpro.bean.FileBean;
import com.calbetix.picpro.bean.FileDao;
import com.calbetix.picpro.bean.ZFParm;
import com.calbetix.picpro.callback.OnListener;
import com.calbetix.picpro.callback.OnPayListener;
import com.calbetix.picpro.mon.NewPDialog;
import com.calbetix.picpro.util.Base64;
import com.calbetix.picpro.util.Base64DecoderException;
import com.calbetix.picpro.util.ImageAI;
import com.calbetix.picpro.util.SaveByteUtil;
import com.calbetix.picpro.util.ShareUtils;
import com.calbetix.picpro.view.MCustomZoomView;
import com.ebr163.bifacialview.view.BifacialView;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Style;
import com.widget.jcdialog.XDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResultXiuFuActivity extends AppCompatActivity {
    ImageView iv_bg, image, iv_image3;
    TextView see_1, see_2, share, save, tv_xiufu, tv_clean, tv_add, next;
    LinearLayout ll_see, btn_sse, ll_save;
    BifacialView bifacialView;
    TextView tv_title;
    /**
     * bitmap is the decoded source and the reference size for scaling selections; cur holds the
     * processed result once the service replies.
     */
    Bitmap bitmap, cur;
    /**
     * mfile is the source path from the intent; newpath is where the result is saved and exported;
     * sharepath is a copy of newpath used by the share button.
     */
    String mfile, newpath, sharepath;
    /**
     * Pixel size of the decoded source, passed to Glide in processPicture so the uploaded image
     * matches the dimensions that selections were scaled to.
     */
    int gwidth, gheight;
    /**
     * One loading dialog reused across the screen: processPicture shows it and each exit path
     * dismisses it.
     */
    Dialog progressBar;
    RelativeLayout container;
    /**
     * Orientation selector from the intent: "0" forces landscape and any other value forces
     * portrait.
     */
    String iss = "0";
    MCustomZoomView zoomView;
    /**
     * Queue of selections in bitmap pixels, each a two-point list (start, then end), all sent
     * together on the next processPicture call.
     */
    List<List<PointF>> listpoint = new ArrayList<>();

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        mfile = (String) bundle.getSerializable("file");
        iss = (String) bundle.getSerializable("iss");
        // Orientation is set before setContentView so the layout inflates in the final
        // orientation.
        if (iss.equals("0")) {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        setContentView(R.layout.activity_xiufu_result);
        // The loading dialog is built once and hidden straight away, so later code only needs to
        // call show() and dismiss() on it.
        progressBar = XDialog.showLoadingVertical(this, "图片正在处理", false, false, false).show();
        progressBar.dismiss();
        ll_see = findViewById(R.id.ll_see);
        ll_save = findViewById(R.id.ll_save);
        iv_bg = findViewById(R.id.iv_bg);
        tv_title = findViewById(R.id.tv_title);
        image = findViewById(R.id.image);
        btn_sse = findViewById(R.id.btn_sse);
        container = findViewById(R.id.container);
        see_1 = findViewById(R.id.see_1);
        see_2 = findViewById(R.id.see_2);
        bifacialView = findViewById(R.id.bifacialView);
        iv_image3 = findViewById(R.id.iv_image3);
        share = findViewById(R.id.share);
        zoomView = findViewById(R.id.zoomView);
        tv_xiufu = findViewById(R.id.tv_xiufu);
        tv_clean = findViewById(R.id.tv_clean);
        tv_add = findViewById(R.id.tv_add);
        next = findViewById(R.id.next);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Key 0 carries the selection's x/y and key 1 its width/height; getBitmapPoints
                // scales both entries with the same ratios.
                Map<Integer, PointF> map = new HashMap<>();
                PointF pointfStart = new PointF();
                pointfStart.x = zoomView.x;
                pointfStart.y = zoomView.y;
                map.put(0, pointfStart);
                PointF pointfEnd = new PointF();
                pointfEnd.x = zoomView.width;
                pointfEnd.y = zoomView.height;
                map.put(1, pointfEnd);

                // Converts the selection from on-screen view coordinates into pixels of the
                // decoded bitmap, the space the service receives.
                List<PointF> list = getBitmapPoints(bitmap, map);
                // Queued before the user confirms; the cancel button takes it back out, so a
                // dismissed prompt leaves the queue as it was.
                listpoint.add(list);

                NormalDialog dialog = new NormalDialog(ResultXiuFuActivity.this);
                dialog.content("是否确定要抹除选择框内容?").show();

                dialog.setOnBtnClickL(new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        Log.d("xxxx", "取消");
                        // ArrayList.remove(Object) compares contents, so if an identical rectangle
                        // was queued earlier, the first equal entry is the one removed.
                        listpoint.remove(list);
                        dialog.dismiss();
                    }
                }, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        Log.d("xxxx", "抹除");
                        dialog.dismiss();
                        // The stored flag defaults to "0" when absent; only "1" skips the purchase
                        // prompt and processes at once.
                        String isFree = SaveByteUtil.readString(ResultXiuFuActivity.this, "isFree", "0");
                        if (isFree.equals("1")) {
                            processPicture();
                        } else {
                            showPay();
                            progressBar.dismiss();
                        }
                    }
                });
                dialog.show();

            }
        });
        // Same confirm flow as the next button, triggered from the zoom view's own confirm
        // control; cancel only logs.
        zoomView.setOnMCClickListener(new MCustomZoomView.OnMCClickListener() {
            @Override
            public void onConfirmClick() {
                Log.d("xxx", "onConfirmClick");

                Log.d("xxx", "x: " + zoomView.x);
                Log.d("xxx", "y: " + zoomView.y);
                Log.d("xxx", "height: " + zoomView.height);
                Log.d("xxx", "width: " + zoomView.width);

                Map<Integer, PointF> map = new HashMap<>();
                PointF pointfStart = new PointF();
                pointfStart.x = zoomView.x;
                pointfStart.y = zoomView.y;
                map.put(0, pointfStart);
                PointF pointfEnd = new PointF();
                pointfEnd.x = zoomView.width;
                pointfEnd.y = zoomView.height;
                map.put(1, pointfEnd);

                List<PointF> list = getBitmapPoints(bitmap, map);
                listpoint.add(list);

                NormalDialog dialog = new NormalDialog(ResultXiuFuActivity.this);
                dialog.content("是否确定要抹除选择框内容?").show();

                dialog.setOnBtnClickL(new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        Log.d("xxxx", "取消");
                        listpoint.remove(list);
                        dialog.dismiss();
                    }
                }, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        Log.d("xxxx", "抹除");
                        dialog.dismiss();
                        String isFree = SaveByteUtil.readString(ResultXiuFuActivity.this, "isFree", "0");
                        if (isFree.equals("1")) {
                            processPicture();
                        } else {
                            showPay();
                            progressBar.dismiss();
                        }
                    }
                });
                dialog.show();

            }

            @Override
            public void onCancelClick() {
                Log.d("xxx", "onCancelClick");
            }
        });

        // The add button is hidden and its click handler does nothing.
        tv_add.setVisibility(View.GONE);
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        tv_clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empties the queued selections and any overlay views in container, so the next
                // processPicture call hits the empty-list prompt.
                listpoint.clear();
                container.removeAllViews();
            }
        });
        tv_xiufu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("abcd", "=========");
                // Unlike the confirm flows, this button runs processing without reading the isFree
                // flag.
                processPicture();
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("abcd11", sharepath);
                // Shares sharepath, which equals newpath; the file exists there only after
                // processPicture has saved a result.
                ShareUtils.shareWechatFriends(ResultXiuFuActivity.this, sharepath);
            }
        });
        save = findViewById(R.id.save);
        if (ZFParm.ZPOS == 0) {
            tv_title.setText("照片修复");
        }
        // Math.random() is in [0,1), so a is an integer from 100 to 599, e.g. 0.4837 gives
        // (2.4185+1)*100 = 341.
        int a = (int) ((Math.random() * 5 + 1) * 100);
        // For mfile "/sdcard/DCIM/cat.png" and a = 341 this builds ZFParm.PATH + "/cat_341.jpg",
        // always with a .jpg extension.
        newpath = ZFParm.PATH + "/" + getFileName(mfile) + "_" + a + ".jpg";
        sharepath = newpath;
        see_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // see_1 shows the before/after comparison and hides btn_sse; see_2 does the
                // reverse.
                bifacialView.setVisibility(View.VISIBLE);
                btn_sse.setVisibility(View.GONE);
            }
        });
        see_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_sse.setVisibility(View.VISIBLE);
                bifacialView.setVisibility(View.GONE);
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                export(newpath);
            }
        });
        ImageView ivback = findViewById(R.id.iv_back);
        ivback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        Log.d("abcd", mfile);
        // Decoded at full size; its width and height drive both the selection scaling and the
        // Glide override in processPicture.
        bitmap = BitmapFactory.decodeFile(mfile);
        BitmapDrawable drawable = new BitmapDrawable(bitmap);
        // The original goes on the comparison's left side; processPicture later fills the right
        // side with the result.
        bifacialView.setDrawableLeft(drawable);
        Log.d("abcd getWidth", bitmap.getWidth() + "");
        Log.d("abcd getWidth", bitmap.getHeight() + "");
        image.setImageDrawable(drawable);
        gwidth = bitmap.getWidth();
        gheight = bitmap.getHeight();

    }

    /**
     * Needs at least one queued selection; otherwise it shows a prompt and returns without any
     * network work. The result arrives in callbacks, where the loading dialog is dismissed on both
     * success and failure.
     */
    public void processPicture() {
        progressBar.show();
        Log.d("abcd", gwidth + "===" + gheight);
        if (listpoint.size() == 0) {
            progressBar.dismiss();
            PromptDialog promptDialog = new PromptDialog(this);
            promptDialog.setDialogType(PromptDialog.DIALOG_TYPE_WRONG)
                    .setAnimationEnable(true)
                    .setTitleText("温馨提醒")
                    .setContentText("请添加需要删除的区域")
                    .setPositiveListener("确认", new PromptDialog.OnPositiveListener() {
                        @Override
                        public void onClick(PromptDialog dialog) {
                            dialog.dismiss();
                        }
                    }).show();
            return;
        }

        // override(gwidth, gheight) requests the same pixel size as the decoded bitmap, keeping
        // the uploaded image and the scaled rectangles in one coordinate space.
        Glide.with(this).asBitmap().load(mfile).override(gwidth, gheight).into(new BitmapImageViewTarget(iv_image3) {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // JPEG at quality 100 turns the bitmap into the byte array the service call takes.
                resource.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                Log.d("abcd", resource.getWidth() + "");
                Log.d("abcd", resource.getHeight() + "");
                // The whole listpoint is sent, so every rectangle queued since the last clear is
                // handled in one request.
                ImageAI.dexiuFuPic(baos.toByteArray(), listpoint, new OnListener() {
                    @Override
                    public void onSuccess(String data) {
                        try {
                            // The reply is a Base64 string; it is decoded to bytes and then turned
                            // into a bitmap.
                            cur = ImageAI.Bytes2Bimap(Base64.decode(data));
                            ImageAI.save(cur,newpath,300);
                            BitmapDrawable drawable = new BitmapDrawable(cur);
                            // Swaps the editing views (overlays, plain image, zoom selector, next
                            // button) for the comparison view and the save button.
                            container.removeAllViews();
                            image.setVisibility(View.GONE);
                            zoomView.setVisibility(View.GONE);
                            bifacialView.setDrawableRight(drawable);
                            bifacialView.setVisibility(View.VISIBLE);
                            save.setVisibility(View.VISIBLE);
                            next.setVisibility(View.GONE);
                            progressBar.dismiss();
                            export(newpath);
                        } catch (Base64DecoderException e) {
                            e.printStackTrace();
                            onFail("图片处理失败");
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        progressBar.dismiss();
                        PromptDialog promptDialog = new PromptDialog(ResultXiuFuActivity.this);
                        promptDialog.setDialogType(PromptDialog.DIALOG_TYPE_WRONG)
                                .setAnimationEnable(true)
                                .setTitleText(msg)
                                .setContentText("请重新添加图片")
                                .setPositiveListener("确认", new PromptDialog.OnPositiveListener() {
                                    @Override
                                    public void onClick(PromptDialog dialog) {
                                        finish();
                                    }
                                }).show();
                    }
                });

            }

        });
    }

    /**
     * Returns the part after the last '/', e.g. "/a/b.jpg" gives "b.jpg"; an empty input or a path
     * with no '/' gives "".
     */
    public String getFileNameWithSuffix(String pathandname) {
        if (TextUtils.isEmpty(pathandname)) return "";
        int start = pathandname.lastIndexOf("/");
        if (start != -1) {
            return pathandname.substring(start + 1);
        } else {
            return "";
        }
    }

    /**
     * Strips directory and extension, e.g. "/x/photo.jpg" gives start 2, end 8, result "photo".
     */
    public String getFileName(String pathandname) {

        int start = pathandname.lastIndexOf("/");
        int end = pathandname.lastIndexOf(".");
        // Covers a name with no dot (end -1) and a dot only in a folder name: for "/a.b/c", start
        // is 4 and end is 2, so end becomes the length and the result is "c".
        if (end <= start) {
            end = pathandname.length();
        }
        // After the adjustment above end cannot be -1, so null is returned exactly when the path
        // has no '/'.
        if (start != -1 && end != -1) {
            return pathandname.substring(start + 1, end);
        } else {
            return null;
        }

    }

    public void export(String path) {
        //通知图库更新
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://" + path)));
        PromptDialog promptDialog = new PromptDialog(this);
        promptDialog.setDialogType(PromptDialog.DIALOG_TYPE_SUCCESS)
                .setAnimationEnable(true)
                .setTitleText("导出成功")
                .setContentText("查看路径1:图库-相册-其他相册\n查看路径2:文件管理-内存存储-APicture文件夹")
                .setPositiveListener("确认", new PromptDialog.OnPositiveListener() {
                    @Override
                    public void onClick(PromptDialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * The positive button looks up a FileBean stored under newpath: with no record, or a record
     * not marked paid, it opens NewPDialog, whose success callback reruns processPicture; a paid
     * record goes straight to export.
     */
    public void showPay() {
        new MaterialStyledDialog.Builder(ResultXiuFuActivity.this)
                .setTitle("温馨提示")
                .setDescription("需要购买次数包才能继续使用")
                .setPositiveText("前往购买次数")
                .setStyle(Style.HEADER_WITH_TITLE)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        FileBean bean = FileDao.queryOne(newpath);
                        if (bean == null) {
                            NewPDialog xsl = new NewPDialog(ResultXiuFuActivity.this, newpath, new OnPayListener() {
                                @Override
                                public void onSuccess() {
                                    processPicture();
                                }

                                @Override
                                public void onFail() {

                                }
                            });

                        } else {
                            boolean isPay = bean.getIsPay();
                            if (isPay) {
                                export(newpath);
                            } else {
                                NewPDialog xsl = new NewPDialog(ResultXiuFuActivity.this, newpath, new OnPayListener() {
                                    @Override
                                    public void onSuccess() {
                                        processPicture();
                                    }

                                    @Override
                                    public void onFail() {

                                    }
                                });
                            }
                        }

                    }
                }).show();
    }

    /**
     * From API 23 (M) the file is passed as a content URI from FileProvider under the authority
     * package name + ".provider"; below that the File object itself is the stream extra.
     */
    private void openAssignFolderWX(Activity context, String path) {
        //uri  文件的地址
        File file = new File(path);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(path));
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        } else {
            shareIntent.putExtra(Intent.EXTRA_STREAM, new File(path));
        }
        // Lets the receiving app read the content URI; the send is limited to the single package
        // set just below and wrapped in a chooser.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setType("*/*");// 此处可发送多种文件
//设置接收消息的apk包名
        shareIntent.setPackage("com.tencent.mm");
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(shareIntent, "分享文件"));
    }

    /**
     * Scales a view-space selection to bitmap pixels by the ratio of bitmap size to the image
     * view's current size. With a 2000x1000 bitmap in a 1000x500 view both ratios are 2, so
     * (100,50) becomes (200,100) and (300,200) becomes (600,400).
     */
    private List<PointF> getBitmapPoints(Bitmap mBitmap, Map<Integer, PointF> map) {
        List<PointF> pointList = new ArrayList<>();
        //图像按比例缩放到ImageView中
        float mRealImgShowWidth = image.getWidth(); //图像真实显示的宽
        float mRealImgShowHeight = image.getHeight();
        Log.d("xxx", "mRealImgShowWidth: " + mRealImgShowWidth);
        Log.d("xxx", "mRealImgShowHeight: " + mRealImgShowHeight);
        float mWidthRatio = mBitmap.getWidth() / mRealImgShowWidth;
        float mHeightRatio = mBitmap.getHeight() / mRealImgShowHeight;
        float pointStartX = map.get(0).x * mWidthRatio;
        float pointEndX = map.get(1).x * mWidthRatio;
        float pointStartY = map.get(0).y * mHeightRatio;
        float pointEndY = map.get(1).y * mHeightRatio;
        PointF start = new PointF(pointStartX, pointStartY);
        PointF end = new PointF(pointEndX, pointEndY);
        // Order matters: index 0 is the start point and index 1 the end point, the shape each
        // listpoint entry has.
        pointList.add(start);
        pointList.add(end);
        return pointList;
    }
}
