/*
 * Shows a full-screen consent dialog as soon as the object is constructed. Its body text has each
 * bracketed agreement title turned into a colored, clickable span that opens PrivacyDocActivity.
 * Declining hides it behind a second dialog that either reopens the same dialog or kills the
 * process. Accepting stores "1" under the key "isyycl" through SaveByteUtil, then asks Acp for
 * external storage read and write access. Both outcomes start MainActivity and finish the host
 * activity, and a grant first creates two picture directories.
 */
package com.calbetix.picpro.view;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calbetix.picpro.MainActivity;
import com.calbetix.picpro.R;
import com.calbetix.picpro.bean.ZFParm;
import com.calbetix.picpro.permission.Acp;
import com.fenbenix.picture.permission.AcpListener;
import com.calbetix.picpro.permission.AcpOptions;
import com.calbetix.picpro.util.SaveByteUtil;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Style;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PrivacyDialog {

    /**
     * Created once in initUI and reused: the decline path dismisses it and "查看协议" calls show()
     * again on this same instance.
     */
    private Dialog mDialog;
    private Activity mActivity;

    private String GAME_ID,CLIENT_SECRET;

    /**
     * Constructing is enough to display the dialog because initUI ends with show(), so the
     * activity must still be able to host a window at this point.
     */
    public PrivacyDialog(Activity activity){
        this.mActivity=activity;

        initUI();
    }

    /**
     * 初始化UI
     */
    public void initUI(){
        mDialog=new Dialog(mActivity,R.style.Dialog_Fullscreen);
        mDialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnim;//添加动画
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Must stay before setContentView below, since Android rejects window feature requests
        // once content has been set.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题栏

        mDialog.setContentView(R.layout.privacy_dialog);

        TextView tv_1 = mDialog.findViewById(R.id.tv_1);
        // Without LinkMovementMethod the spans from checkAutoLink would be drawn colored but taps
        // would never reach their onClick; the transparent highlight hides the press background.
        tv_1.setMovementMethod(LinkMovementMethod.getInstance());//添加点击事件必须设置
        tv_1.setHighlightColor(Color.TRANSPARENT);
        tv_1.setText(checkAutoLink());

        TextView tv_no = mDialog.findViewById(R.id.tv_no);
        tv_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissed first so only one dialog is visible at a time; the negative button
                // restores it rather than building a new one.
                mDialog.dismiss();
                new MaterialStyledDialog.Builder(mActivity)
                        .setTitle("温馨提示")
                        .setDescription("你需要同意我们隐私协议才能继续使用我们的软件")
                        .setPositiveText("退出应用")
                        .setNegativeText("查看协议")
                        .setStyle(Style.HEADER_WITH_TITLE)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                                mDialog.show();
                            }
                        })
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                //系统强杀应用
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                        })
                        .show();
            }
        });

        TextView tv_yes = mDialog.findViewById(R.id.tv_yes);
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                // Written before the permission request, so consent is recorded even if storage
                // access is then denied.
                SaveByteUtil.saveString(mActivity,"isyycl","1");
                requestNewPermission(mActivity);
            }
        });

        mDialog.show();

    }

    /**
     * Denial does not block entry: both callbacks start MainActivity and finish the host, and only
     * onGranted prepares directories first.
     */
    private void requestNewPermission(Activity activity){
        Acp.getInstance(activity).request(
                new AcpOptions.Builder()
                        .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                        .setDeniedMessage(activity.getString(R.string.permission_message_permission_failed))
                        .setDeniedCloseBtn(activity.getString(R.string.permission_cancel))
                        .setDeniedSettingBtn(activity.getString(R.string.permission_setting))
                        .setRationalMessage(activity.getString(R.string.permission_message_permission_rationale))
                        .setRationalBtn(activity.getString(R.string.permission_resume))
                        .build(),
                new AcpListener() {
                    @Override
                    public void onGranted() {
                        // mkdirs also creates missing parent directories; the second directory,
                        // "APic", lives under the app's cache directory.
                        File fileDirs = new File(ZFParm.PATH);
                        if (!fileDirs.exists()) {
                            Log.d("abcd","1111");
                            fileDirs.mkdirs();
                        }
                        Log.d("abcd","1111"+activity.getCacheDir().getPath());
                        File fileDirs1 = new File(activity.getCacheDir().getPath()+ "/APic");
                        if (!fileDirs1.exists()) {
                            Log.d("abcd","1111");
                            fileDirs1.mkdirs();
                        }
                        Log.d("abcd","22222");
                        Intent intent = new Intent(activity, MainActivity.class);
                        activity.startActivity(intent);
                        activity.finish();
                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                        Intent intent = new Intent(activity, MainActivity.class);
                        activity.startActivity(intent);
                        activity.finish();
                    }
                });
    }


    /**
     * Holds the text built by the last checkAutoLink call; setClickableSpan receives it as a
     * parameter instead of reading this field.
     */
    SpannableStringBuilder ssb;

    /**
     * Loads R.string.pri and scans it once for each of the two bracketed titles. Every occurrence,
     * not just the first, gets a color span and a click span that passes a fixed address and the
     * bare title without 《》 to gotoUrl. A string holding neither title comes back with no spans.
     */
    private CharSequence checkAutoLink() {
        String text=mActivity.getResources().getString(R.string.pri);

        ssb = new SpannableStringBuilder(text);

        Pattern patErr = Pattern.compile("《用户协议》");
        // Matching runs directly on the builder; adding spans leaves its characters unchanged, so
        // offsets from find() stay valid inside the loop.
        Matcher mErr = patErr.matcher(ssb);
        while (mErr.find()) {
            Log.d("abcd","123123");
            setClickableSpan(ssb, mErr, "http://docs.example/useragent.html","用户协议");
        }

        Pattern patErr2 = Pattern.compile("《隐私政策》");
        Matcher mErr2 = patErr2.matcher(ssb);
        while (mErr2.find()) {
            setClickableSpan(ssb, mErr2, "http://docs.example/privacy.html","隐私政策");
        }

        return ssb;
    }



    /**
     * m must sit on a successful find(); its offsets index ssb in UTF-16 units. For "请阅读《用户协议》"
     * the match starts at 3 and ends at 9, six characters including the brackets.
     */
    private void setClickableSpan(SpannableStringBuilder ssb, Matcher m, final String goKey, final String goTitle) {
        //找到搜索内容的位置索引
        int start = m.start();
        int end = m.end();

        ClickableSpan myClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                gotoUrl(goKey,goTitle);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Overriding without calling super skips the default link color as well as the
                // underline, so the color comes only from the ForegroundColorSpan below.
                ds.setUnderlineText(false);
            }
        };

        //设置文本颜色
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(mActivity.getResources().getColor(R.color.colorAccent));
        ssb.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //几个参数 开始位置索引  结束位置索引
        ssb.setSpan(myClickableSpan, start, end,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
    }


    /**
     * PrivacyDocActivity reads the keys "url" and "text", so a rename must change both classes.
     */
    private void gotoUrl(String goKey,String goTitle){
        Intent intent=new Intent(mActivity,PrivacyDocActivity.class);
        intent.putExtra("url",goKey);
        intent.putExtra("text",goTitle);
        mActivity.startActivity(intent);
    }

    /**
     * Offsets are hardcoded indices into the literal: "使用该软件," is 6 characters, the newline makes
     * 7, and the next 10 characters reach 17, where 《使用条款》 starts and runs to 23. "和" sits at 23,
     * and 《隐私政策》 covers 24 to 30, so editing the text means recomputing all four numbers.
     */
    private SpannableString getClickableSpan() {
        SpannableString spanableInfo = new SpannableString("使用该软件," +
                "\n即表示您同意该软件的《使用条款》和《隐私政策》");
        int start = 17;
        int end = 23;
        spanableInfo.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                //跳转到使用条款
                Intent intent = new Intent(mActivity, PrivacyDocActivity.class);
                intent.putExtra("title", "使用条款");
                intent.putExtra("url", "https://blog.example/articles/terms.html");
                mActivity.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }

        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Covers the same range as the click span above, because that span's draw override does
        // not apply a color.
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(mActivity.getResources().getColor(R.color.colorAccent));
        spanableInfo.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //添加上面可以点击的文字
        int start2 = 24;
        int end2 = 30;
        spanableInfo.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                //跳转到隐私政策
                Intent intent = new Intent(mActivity, PrivacyDocActivity.class);
                intent.putExtra("title", "隐私政策");
                intent.putExtra("url", "https://blog.example/articles/terms.html");
                mActivity.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }

        }, start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(mActivity.getResources().getColor(R.color.colorAccent));
        spanableInfo.setSpan(colorSpan2, start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanableInfo;
    }


}
