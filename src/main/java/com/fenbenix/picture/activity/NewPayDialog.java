/*
 * Shows a pay dialog for the photos held in DataPicCheckHolder, prices them from stored settings,
 * and carries the order through to unlock. initUI runs from every constructor: it computes the
 * prices, wires the views and shows the dialog at once. The pay button stores a PayInfo record
 * through PayDao. It then either calls pay() directly, or first runs exportCacheFile, which calls
 * pay() once its copies finish. On an AliPay success, dataUnlock marks the stored record and
 * unlock copies the files on a background thread. CoorderId and CoorderType are the shared state
 * these steps read.
 */
package com.fenbenix.picture.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;

import cn.iwgang.countdownview.CountdownView;
import cn.refactor.lib.colordialog.PromptDialog;

import com.fenbenix.picture.bean.DataPicCheckHolder;
import com.fenbenix.picture.bean.FileInfo;
import com.fenbenix.picture.bean.PayDao;
import com.fenbenix.picture.bean.PayInfo;
import com.calbetix.picpro.util.SaveByteUtil;
import com.fenbenix.picture.utils.TimUtil;
import com.lmns.myphoto.R;
import com.maning.mndialoglibrary.MProgressDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class NewPayDialog {
    private Dialog mDialog;
    private Activity activity;
    /**
     * Order id of the latest pay click. dataUnlock looks the record up by it, so it must be set
     * before pay() runs.
     */
    private String CoorderId = "";
    /**
     * Selection count given by the caller; the other two constructors leave it at 0. The pay click
     * compares it with the current selection size to choose between paying directly and caching
     * files first.
     */
    private int allselectsize;

    public NewPayDialog(Activity activity) {
        this.activity = activity;
        initUI();
    }

    public NewPayDialog(Activity activity, int allselectsize) {
        this.activity = activity;
        this.allselectsize = allselectsize;
        initUI();
    }

    /**
     * isAllSelect is not stored, so allselectsize stays 0 here.
     */
    public NewPayDialog(Activity activity, boolean isAllSelect) {
        this.activity = activity;
        initUI();
    }

    private Button btn_pay;
    TextView tv_tip, tv_amount1, tv_amount2, tv_topname, more_pay, tv_lianxi;
    Double amout2;
    /**
     * amout1 is the undiscounted total, tamout the price cap and picsize the number of selected
     * photos when the dialog was built.
     */
    int amout1, tamout, picsize;
    RadioGroup myRadioGroup;
    private AppCompatRadioButton appCompatRadioButton;

    public void initUI() {
        mDialog = new Dialog(activity, R.style.custom_dialog);
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_newpay);
        mMProgressDialog = new MProgressDialog.Builder(activity).isCanceledOnTouchOutside(false).build();
        CoorderType = "ali";
        ArrayList<FileInfo> data = DataPicCheckHolder.getInstance().getData();
        picsize = data.size();
        // Prices come from stored strings: the discount in tenths, the cap, and the per-photo
        // price, with these defaults when a key is absent.
        String disamout = SaveByteUtil.readString(activity, "disamout", "5");
        String topamout = SaveByteUtil.readString(activity, "topamout", "108");
        String amout = SaveByteUtil.readString(activity, "amout", "20");
        // An empty cap resets all three values together, so the per-photo price falls back to 8
        // rather than the 20 read default.
        if (topamout.equals("") || topamout == null) {
            disamout = "5";
            topamout = "108";
            amout = "8";
        }
        // Non-numeric stored text makes Integer.valueOf throw NumberFormatException, which escapes
        // the constructor.
        Integer integer = Integer.valueOf(disamout);
        Integer integer1 = Integer.valueOf(topamout);
        Integer integer2 = Integer.valueOf(amout);
        // A discount of 5 becomes the factor 0.5.
        Double ds = integer * 1.0 / 10;
        tamout = integer1;
        // Example with defaults and 3 photos: amout1 = 3 * 20 = 60, amout2 = 60 * 0.5 = 30.0.
        amout1 = data.size() * integer2;
        amout2 = data.size() * integer2 * ds;
        // The cap is checked against the undiscounted total. With 10 photos amout1 = 200 exceeds
        // 108, so amout1 becomes 108 and amout2 becomes 108 * 0.5 = 54.0.
        if (amout1 > integer1) {
            amout1 = integer1;
            amout2 = integer1 * ds;
        }

        btn_pay = mDialog.findViewById(R.id.btn_pay);
        tv_amount1 = mDialog.findViewById(R.id.tv_amount1);
        tv_amount2 = mDialog.findViewById(R.id.tv_amount2);
        tv_topname = mDialog.findViewById(R.id.tv_topname);

        tv_tip = mDialog.findViewById(R.id.tv_tip);
        more_pay = mDialog.findViewById(R.id.more_pay);
        appCompatRadioButton = mDialog.findViewById(R.id.cb_check_wx);
        iv_back = mDialog.findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        tv_lianxi = mDialog.findViewById(R.id.tv_lianxi);
        String contaxt = SaveByteUtil.readString(activity, "contaxt", "QQ:123456789");

        tv_lianxi.setText(contaxt);
        // The cb_check_wx option appears only after more_pay is tapped; until it is picked,
        // CoorderType keeps its "ali" default.
        more_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appCompatRadioButton.setVisibility(View.VISIBLE);
            }
        });
        myRadioGroup = mDialog.findViewById(R.id.myRadioGroup);
        myRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (group.getCheckedRadioButtonId() == R.id.cb_check_wx) {
                    CoorderType = "wx";
                } else if (group.getCheckedRadioButtonId() == R.id.cb_check_ali) {
                    CoorderType = "ali";
                }
            }
        });
        CountdownView count_day = mDialog.findViewById(R.id.countdownView);
        // Fifteen minutes, 900000 ms.
        count_day.start(1000 * 60 * 15);
        tv_amount1.setText("原价 ¥ " + amout1);
        tv_amount2.setText(" ¥ " + amout2);
        dec = String.format(activity.getResources().getString(R.string.pay_tip2), "" + picsize);
        tv_topname.setText(dec);
        // Fills the tip with the discounted per-photo price and the discounted cap, 10.0 and 54.0
        // with the defaults.
        String s = String.format(activity.getResources().getString(R.string.pay_tip), "" + integer2 * ds, "" + integer1 * ds);
        tv_tip.setText(s);
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMProgressDialog.show();
                // A fresh order id is made on every tap, so a retried payment is stored as a new
                // record.
                CoorderId = getCoorderId(CoorderType);
                PayInfo payInfo = new PayInfo(null, getImei(activity), CoorderId, "0", dec, "" + amout2, CoorderType, false);
                // When the caller's count matches the current selection, the record is flagged as
                // a full purchase.
                if (allselectsize == DataPicCheckHolder.getInstance().getData().size()) {
                    payInfo.setIsAllPay(true);
                }
                PayDao.insertFile(payInfo);
                // The per-order key orderId + "all" stores "1" or "0" for the same choice. Only
                // the other branch copies files to a cache before paying.
                if (allselectsize == DataPicCheckHolder.getInstance().getData().size()) {
                    SaveByteUtil.saveString(activity, CoorderId + "all", "1");
                    pay();
                } else {
                    SaveByteUtil.saveString(activity, CoorderId + "all", "0");
                    exportCacheFile(CoorderId);
                }
            }
        });
        mDialog.show();
    }

    String dec;
    ImageView iv_back;
    MProgressDialog mMProgressDialog;
    /**
     * Either "ali" or "wx": set to "ali" in initUI and switched by the radio group.
     */
    private String CoorderType;

    /**
     * Starts payment for CoorderType with the device id, order id, discounted amount and
     * description; any value other than "ali" goes to BWxPay.
     */
    public void pay() {
        if (CoorderType.equals("ali")) {
            //支付宝
            new AliPay(activity, new OnAliPayListener() {
                @Override
                public void onSuccess() {
                    mMProgressDialog.dismiss();
                    // dataUnlock runs before unlock and dialogClose, so the stored record is
                    // updated while CoorderId still names this order.
                    dataUnlock();
                    unlock();
                    dialogClose();
                }

                @Override
                public void onFaile() {
                    mMProgressDialog.dismiss();
                }
            }).pay(getImei(activity), CoorderId, "0", "" + amout2, dec, "");
        } else {
            //微信
            new BWxPay(activity, new OnBwxPayListener() {
                @Override
                public void onSuccess() {
                    // This result path only hides the progress; no record is marked and no files
                    // are copied.
                    mMProgressDialog.dismiss();
                }

                @Override
                public void onFaile() {
                    mMProgressDialog.dismiss();
                }
            }).pay2(getImei(activity), CoorderId, "0", "" + amout2, dec, "");
        }
    }

    public void dialogClose() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * Example: Math.random() of 0.5 gives y = 0.5 * 9 + 1 = 5.5 and z = 550. z always lies in
     * 100..999, so it adds three digits.
     */
    private String getCoorderId(String id) {
        final int min = 1;
        final int max = 10;
        //x为[0,1)之间的随机数
        double x = Math.random();
        //y=x*(max-min)+min，落在[min,max)之间
        double y = x * (max - min) + min;
        //生成3位的随机数
        int z = (int) (y * 100);
        // The result is epoch seconds, then z, "_", the pay type, "_" and the channel name, e.g.
        // "<seconds>550_ali_<channel>".
        return String.valueOf(System.currentTimeMillis() / 1000) + z + "_" + id + "_" + getMeta();
    }

    /**
     * 获取友盟的渠道名字
     */
    public String getMeta() {
        // Reads the channel value from the application's manifest metadata; a missing package
        // leaves "" via the catch.
        String qudao = "";
        try {
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            qudao = appInfo.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return qudao;
    }

    /**
     * Copies every selected file, then shows a success prompt with the contact text. An empty
     * selection only shows a prompt asking the user to select.
     */
    private void unlock() {
        ArrayList<FileInfo> data = DataPicCheckHolder.getInstance().getData();
        if (data.size() > 0) {
            // RxJava applies the subscribeOn nearest the source, so the copy loop runs on
            // Schedulers.newThread(), and observeOn moves the result to the main thread.
            Observable.just(data).subscribeOn(Schedulers.newThread())
                    .subscribeOn(Schedulers.io())
                    .doOnNext(new Consumer<ArrayList<FileInfo>>() {
                        @Override
                        public void accept(ArrayList<FileInfo> fileInfos) throws Exception {
                            for (int i = 0; i < fileInfos.size(); i++) {
                                try {
                                    // Each file is copied with its index. A failure is caught per
                                    // file, so the rest still copy and the success prompt still
                                    // appears.
                                    TimUtil.fileCopy(activity, fileInfos.get(i).getFilePath(), i);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ArrayList<FileInfo>>() {
                        @Override
                        public void accept(ArrayList<FileInfo> fileInfos) throws Exception {
                            String readString = SaveByteUtil.readString(activity, "contaxt", "QQ:123456789");
                            String text = activity.getString(R.string.photo_export_success_tip) + readString;
                            PromptDialog dialog = new PromptDialog(activity);
                            dialog.setDialogType(PromptDialog.DIALOG_TYPE_SUCCESS)
                                    .setAnimationEnable(true)
                                    .setTitleText(R.string.photo_export_success)
                                    .setContentText(text)
                                    .setPositiveListener(R.string.tip_ok, new PromptDialog.OnPositiveListener() {
                                        @Override
                                        public void onClick(PromptDialog dialog) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .setCancelable(false);
                            dialog.show();
                        }
                    });

        } else {
            PromptDialog dialog = new PromptDialog(activity);
            dialog.setDialogType(PromptDialog.DIALOG_TYPE_INFO)
                    .setAnimationEnable(true)
                    .setTitleText(R.string.tip_title)
                    .setContentText(R.string.tip_select_eport)
                    .setPositiveListener(R.string.tip_ok, new PromptDialog.OnPositiveListener() {
                        @Override
                        public void onClick(PromptDialog dialog) {
                            dialog.dismiss();
                        }
                    })
                    .setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Looks up the record by CoorderId; if none is found, nothing changes.
     */
    private void dataUnlock() {
        PayInfo payInfo = PayDao.queryOne(CoorderId);
        if (payInfo != null) {
            String disamout = SaveByteUtil.readString(activity, "disamout", "5");
            int integer = Integer.valueOf(disamout);
            String topamout = SaveByteUtil.readString(activity, "topamout", "108");
            int integer1 = Integer.valueOf(topamout);
            payInfo.setIsunlock("1");
            // A full purchase also sets the global "allunlock" flag, besides the per-record unlock
            // mark.
            if (payInfo.getIsAllPay()) {
                SaveByteUtil.saveString(activity, "allunlock", "1");
            }
            PayDao.updateFile(payInfo);
        }

    }


    /**
     * Uses ANDROID_ID from Settings.Secure and falls back to Settings.System. The "" +
     * concatenation turns a null result into the text "null".
     */
    private String getImei(Context context) {
        String imei = "";
        imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (imei == null) {
            imei = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return "" + imei;
    }

    /**
     * 先把选中的文件生成到缓存中，然后付款
     */
    private void exportCacheFile(String cachename) {
        // With an empty selection nothing is copied and pay() is not called.
        ArrayList<FileInfo> data = DataPicCheckHolder.getInstance().getData();
        if (data.size() > 0) {
            Observable.just(data).subscribeOn(Schedulers.newThread())
                    .subscribeOn(Schedulers.io())
                    .doOnNext(new Consumer<ArrayList<FileInfo>>() {
                        @Override
                        public void accept(ArrayList<FileInfo> fileInfos) throws Exception {
                            for (int i = 0; i < fileInfos.size(); i++) {
                                try {
                                    // Every file goes into a cache named after the order id, which
                                    // ties the copies to this order.
                                    TimUtil.fileBeforeCopy(activity, fileInfos.get(i).getFilePath(), cachename);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ArrayList<FileInfo>>() {
                        @Override
                        public void accept(ArrayList<FileInfo> fileInfos) throws Exception {
                            // Payment starts only after the whole copy loop has finished.
                            pay();
                        }
                    });
        }
    }

}
