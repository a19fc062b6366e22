/*
 * Shows a picture before and after a remote enhancement chosen by ZFParm.ZPOS, then saves and
 * announces the enhanced copy. onCreate reads the source path from the intent extras, builds the
 * output path under ZFParm.PATH, puts the original on the left side of a BifacialView and caps a
 * request size for the mode. The stored isFree flag and a FileDao record for the output path
 * decide what happens next: run processPicture at once, export, or show the pay button. The pay
 * button leads through showPay and NewPDialog back to processPicture. processPicture uploads a
 * resized JPEG through ImageAI.dePic, decodes the Base64 reply into cur, saves it to newpath,
 * shows it on the right side and calls export.
 */
package com.calbetix.picpro;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.ebr163.bifacialview.view.BifacialView;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Style;
import com.widget.jcdialog.XDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class ResultActivity extends AppCompatActivity {
    /**
     * Request size for Glide's override in processPicture; it starts as the original's pixel size
     * and is capped per mode in onCreate.
     */
    int gwidth;
    int gheight;
    /**
     * Loading dialog shown at creation and again by processPicture; it is dismissed on success, on
     * failure, or when the pay button is shown.
     */
    Dialog progressBar;
    /**
     * Absolute path of the source picture, read from the "file" extra.
     */
    String mfile;
    TextView save, share;
    ImageView iv_bg;
    TextView tv_title;
    TextView see_1, see_2;
    LinearLayout ll_boom, btn_sse;
    BifacialView bifacialView;
    ImageView iv_image3;
    /**
     * Output path built once in onCreate and reused as the FileDao key, the save target, the
     * export path and the path handed to NewPDialog.
     */
    String newpath;
    String sharepath;

    /**
     * Bitmap decoded from the last successful dePic reply.
     */
    Bitmap cur;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);

        progressBar = XDialog.showLoadingVertical(this, "图片正在处理", false, false, false).show();
        Bundle bundle = getIntent().getExtras();
        mfile = (String) bundle.getSerializable("file");
        iv_bg = findViewById(R.id.iv_bg);
        tv_title = findViewById(R.id.tv_title);
        btn_sse = findViewById(R.id.btn_sse);
        ll_boom = findViewById(R.id.ll_boom);
        see_1 = findViewById(R.id.see_1);
        see_2 = findViewById(R.id.see_2);
        bifacialView = findViewById(R.id.bifacialView);
        iv_image3 = findViewById(R.id.iv_image3);
        share = findViewById(R.id.share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("abcd11",sharepath);
                ShareUtils.shareWechatFriends(ResultActivity.this,sharepath);
            }
        });
        save = findViewById(R.id.save);
        // ZPOS is the same mode index later passed to ImageAI.dePic; only values 0 to 5 set a
        // title, and any other value keeps the layout's title.
        if (ZFParm.ZPOS == 0) {
            tv_title.setText("照片无损放大");
        } else if (ZFParm.ZPOS == 1) {
            tv_title.setText("照片上色修复");
        } else if (ZFParm.ZPOS == 2) {
            tv_title.setText("照片拉伸修复");
        } else if (ZFParm.ZPOS == 3) {
            tv_title.setText("黑白去雾修复");
        } else if (ZFParm.ZPOS == 4) {
            tv_title.setText("照片色彩增强");
        } else if (ZFParm.ZPOS == 5) {
            tv_title.setText("照片模糊修复");
        }
        // The suffix is an integer from 100 to 599; for example, a random value of 0.5 gives
        // (0.5*5+1)*100 = 350.
        newpath = (int) ((Math.random() * 5 + 1) * 100) +"";
        // For example, with a source of /a/b/photo.jpg and suffix 350, this gives ZFParm.PATH +
        // "/photo_350.jpg".
        newpath = ZFParm.PATH + "/" + getFileName(mfile) + "_" +    newpath + ".jpg";
        // sharepath holds the same string as newpath, which is the file ImageAI.save writes in
        // processPicture.
        sharepath = newpath;
        see_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // see_1 switches to the before/after comparison; see_2 switches back to the pay
                // button.
                bifacialView.setVisibility(View.VISIBLE);
                btn_sse.setVisibility(View.GONE);
            }
        });
        see_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_sse.setVisibility(View.VISIBLE);
                bifacialView.setVisibility(View.GONE);
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                export(newpath);
            }
        });
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Log.d("abcd",mfile);
        // The decoded original becomes the left side of the comparison and supplies the starting
        // request size.
        Bitmap bitmap = BitmapFactory.decodeFile(mfile);
        BitmapDrawable leftDrawable = new BitmapDrawable(bitmap);
        bifacialView.setDrawableLeft(leftDrawable);

        gwidth = bitmap.getWidth();
        gheight = bitmap.getHeight();
        // In mode 1 only the longer side is tested: a 1000x600 picture becomes 790x1, and a
        // 600x700 picture keeps its size.
        if (ZFParm.ZPOS == 1) {
            if (gwidth > gheight) {
                if (gwidth > 800) {
                    gwidth = 790;
                    gheight = 1;
                }
            } else {
                if (gheight > 800) {
                    gwidth = 1;
                    gheight = 790;
                }
            }
        } else if (ZFParm.ZPOS == 0) {
            // In mode 0 the cap is 1595 once the longer side passes 1600: for example, 2000x1500
            // becomes 1595x1.
            if (gwidth > gheight) {
                if (gwidth > 1600) {
                    gwidth = 1595;
                    gheight = 1;
                }
            } else {
                if (gheight > 1600) {
                    gwidth = 1;
                    gheight = 1595;
                }
            }
        } else if (ZFParm.ZPOS == 5) {
            // In mode 5 a landscape width is tested against 1280 but set to 720, so 1500x1000
            // becomes 720x1 and 1200x1000 is unchanged; a portrait height is capped above 720.
            if (gwidth > gheight) {
                if (gwidth > 1280) {
                    gwidth = 720;
                    gheight = 1;
                }
            } else {
                if (gheight > 720) {
                    gwidth = 1;
                    gheight = 720;
                }
            }
        } else {
            // All other modes cap a landscape width above 1080 and a portrait height above 720.
            if (gwidth > gheight) {
                if (gwidth > 1080) {
                    gwidth = 1080;
                    gheight = 1;
                }
            } else {
                if (gheight > 720) {
                    gwidth = 1;
                    gheight = 720;
                }
            }
        }
        btn_sse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            showPay();
            }
        });
        // after gwidth/gheight: processPicture sizes the picture with them
        String isFree = SaveByteUtil.readString(this,"isFree","0");
        // When the stored flag is "1", the pay step is skipped and processing starts at once.
        if(isFree.equals("1")){
            btn_sse.setVisibility(View.GONE);
            bifacialView.setVisibility(View.VISIBLE);
            processPicture();
        }
        else {
            // The lookup is keyed by the freshly built newpath; with no record, or a record whose
            // isPay is false, the user must go through the pay button.
            FileBean query = FileDao.queryOne(newpath);
            if (query == null) {
                btn_sse.setVisibility(View.VISIBLE);
                progressBar.dismiss();
            } else {
                if (query.getIsPay()) {
                    // A paid record leads straight to export without calling processPicture.
                    export(newpath);
                } else {
                    btn_sse.setVisibility(View.VISIBLE);
                    progressBar.dismiss();
                }
            }
        }
    }

    /**
     * Shows the loading dialog again, because the pay path reaches here after onCreate has already
     * dismissed it.
     */
    public void processPicture() {
        progressBar.show();
        Glide.with(this).asBitmap().load(mfile).override(gwidth, gheight)
                .into(new BitmapImageViewTarget(iv_image3) {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        // This override does not call super, so the loaded bitmap is not placed in
                        // iv_image3; it is only re-encoded as a full-quality JPEG for upload.
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                        Log.d("abcd", "" + bitmap.getWidth());
                        Log.d("abcd", "" + bitmap.getHeight());
                        byte[] bytes = bos.toByteArray();
                        // dePic receives the mode and the JPEG bytes and reports back through
                        // OnListener with either a Base64 string or a failure message.
                        ImageAI.dePic(ZFParm.ZPOS, bytes, new OnListener() {
                            @Override
                            public void onSuccess(String msg) {
                                try {
                                    // A reply that is not valid Base64 throws
                                    // Base64DecoderException and is routed to onFail below.
                                    cur = ImageAI.Bytes2Bimap(Base64.decode(msg));
                                    ImageAI.save(cur, newpath, 300);
                                    if (ZFParm.ZPOS == 0) {
                                        // For mode 0 the right side shows a crop of half the width
                                        // and height starting at one sixth of each; for example,
                                        // 1200x900 gives a 600x450 region from (200,150).
                                        int x = cur.getWidth();
                                        int y = cur.getHeight();
                                        Bitmap newBitmap = Bitmap.createBitmap(cur, x / 6, y / 6, cur.getWidth() / 2, cur.getHeight() / 2);
                                        BitmapDrawable rightDrawable = new BitmapDrawable(newBitmap);
                                        bifacialView.setDrawableRight(rightDrawable);
                                    } else {
                                        BitmapDrawable rightDrawable = new BitmapDrawable(cur);
                                        bifacialView.setDrawableRight(rightDrawable);
                                    }
                                    progressBar.dismiss();
                                    ll_boom.setVisibility(View.VISIBLE);
                                    btn_sse.setVisibility(View.GONE);

                                    // Export runs only after the result has been saved to newpath.
                                    export(newpath);
                                } catch (Base64DecoderException e) {
                                    e.printStackTrace();
                                    // A decode failure reuses the listener's own onFail, so it
                                    // gets the same dialog as a failure from dePic.
                                    onFail("图片处理失败");
                                }

                            }

                            @Override
                            public void onFail(String msg) {
                                // The dialog's confirm button finishes the activity, so after a
                                // failure the user returns to the previous screen to pick a
                                // picture again.
                                progressBar.dismiss();
                                PromptDialog promptDialog = new PromptDialog(ResultActivity.this);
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
     * 去掉地址，留下文件名和后缀名。
     *
     * @param filePath 文件绝对地址
     * @return 文件名和后缀
     */
    public String getFileNameWithSuffix(String filePath) {
        // Keeps the part after the last slash, so /a/b/photo.jpg gives photo.jpg; an empty path or
        // one without a slash gives "".
        if (TextUtils.isEmpty(filePath))
            return "";
        int lastIndex = filePath.lastIndexOf("/");
        if (lastIndex != -1) {
            return filePath.substring(lastIndex + 1);
        }
        return "";
    }

    /**
     * Strips the directory and the extension, so /a/b/photo.jpg gives photo.
     */
    public String getFileName(String filePath) {
        int indexStart = filePath.lastIndexOf("/");
        int indexEnd = filePath.lastIndexOf(".");
        // A dot that comes before the last slash belongs to a directory; for /a/b.c/photo the dot
        // is at 4 and the slash at 6, so the whole tail "photo" is kept.
        if (indexEnd <= indexStart) {
            indexEnd = filePath.length();
        }
        if (indexStart != -1 && indexEnd != -1) {
            return filePath.substring(indexStart + 1, indexEnd);
        }
        // Reached only when the path contains no slash, because indexEnd has already been set to
        // at least the slash index or the length.
        return null;
    }

    public void export(String newpath) {
        // Asks the media scanner to index the file URI for newpath so the picture can appear in
        // gallery apps, then shows a success dialog.
        this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + newpath)));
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
     * Offers the purchase prompt; its positive button creates a NewPDialog for newpath whose
     * success callback starts processing.
     */
    public void showPay() {
        MaterialStyledDialog mDialog = new MaterialStyledDialog.Builder(this)
                .setTitle("温馨提示")
                .setDescription("需要购买次数包才能继续使用")
                .setPositiveText("前往购买次数")
                .setStyle(Style.HEADER_WITH_TITLE)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        NewPDialog newPDialog = new NewPDialog(ResultActivity.this, newpath, new OnPayListener() {
                            @Override
                            public void onSuccess() {
                                // On success the picture is processed, and processing exports it;
                                // onFail is empty, so the pay button stays visible.
                                processPicture();
                            }

                            @Override
                            public void onFail() {

                            }
                        });
                    }
                }).show();
    }

    /**
     * Builds a send intent for the file at tist, limited by setPackage to a single target app and
     * wrapped in a chooser.
     */
    private void openAssignFolderWX(final Activity context, String tist) {
        File file = null;
        Intent intent = new Intent(Intent.ACTION_SEND);
        file = new File(tist);// 文件路径
        // From API 23 the file is shared through a FileProvider content URI with authority
        // packageName + ".provider"; on older versions the File object itself is put in the extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context,context.getPackageName()+".provider", file));
        } else {
            intent.putExtra(Intent.EXTRA_STREAM, file);
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("*/*");
        intent.setPackage("com.tencent.mm");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent, "分享文件"));
    }
}
