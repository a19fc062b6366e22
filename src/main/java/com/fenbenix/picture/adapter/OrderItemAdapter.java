/*
 * Binds stored payment orders into list rows and handles taps on each row's export button. For an
 * unpaid order, the click first asks the server whether the order is paid. A reply of "1" marks
 * the order unlocked locally; any other reply starts a WeChat or Alipay payment, and a successful
 * payment unlocks the record through dataUnlock, exports, and rebinds the list. Export either
 * opens PhotoActivity, when the order's "all" preference is set, or walks the order's cache folder
 * on a background thread, copying matching files and then showing a success prompt. The host
 * Activity is shared by every path for resources, preferences, dialogs and navigation.
 */
package com.fenbenix.picture.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.refactor.lib.colordialog.PromptDialog;

import com.fenbenix.picture.activity.AliPay;
import com.fenbenix.picture.activity.BWxPay;
import com.fenbenix.picture.activity.NormalDialog;
import com.fenbenix.picture.activity.OnAliPayListener;
import com.fenbenix.picture.activity.OnBwxPayListener;
import com.fenbenix.picture.activity.PhotoActivity;
import com.fenbenix.picture.bean.FileInfo;
import com.fenbenix.picture.bean.PayDao;
import com.fenbenix.picture.bean.PayInfo;
import com.fenbenix.picture.utils.FileUtil;
import com.calbetix.picpro.util.SaveByteUtil;
import com.fenbenix.picture.utils.TimUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lmns.myphoto.R;
import com.widget.jcdialog.XDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class OrderItemAdapter extends BaseQuickAdapter<PayInfo, BaseViewHolder> {
    /**
     * Set when exportCacheFile starts, and dismissed from that stream's onError or onComplete.
     */
    Dialog loadingDialog;
    private Map<Integer, FileInfo> map = new HashMap<>();
    /**
     * Host activity, kept rather than a plain Context because exportPic may start PhotoActivity
     * and finish this activity.
     */
    private Activity mActivity;

    /**
     * Rows inflate R.layout.item_content_oreder, and the given list becomes the adapter's data.
     */
    public OrderItemAdapter(Activity activity, List<PayInfo> data) {
        super(R.layout.item_content_oreder, data);
        mActivity = activity;
    }

    /**
     * Fills one row from a PayInfo and wires its export button; the listener captures the item and
     * the status and export TextViews, so the async callbacks can update this row directly.
     */
    @Override
    protected void convert(BaseViewHolder helper, final PayInfo item) {
        TextView tv_orderid = helper.getView(R.id.tv_order);
        final TextView tv_type = helper.getView(R.id.tv_type);
        final TextView tv_amout = helper.getView(R.id.tv_order_amout);
        final TextView tv_export = helper.getView(R.id.tv_export);
        TextView tv_decName = helper.getView(R.id.tv_name);
        TextView tv_paystype = helper.getView(R.id.tv_pay_stype);
        tv_decName.setText(item.getDec());
        tv_orderid.setText(item.getOrderId());
        // Any paytype other than "wx" is labelled as Alipay.
        if (item.getPaytype().equals("wx")){
            tv_paystype.setText(R.string.pay_wx);
        }else{
            tv_paystype.setText(R.string.pay_ali);
        }

        // isunlock is a string flag where "0" means unpaid and anything else means paid; both
        // branches give the export button the same label, and only the status text differs.
        if (item.getIsunlock().equals("0")) {
            tv_type.setText(R.string.pay_no);
            tv_export.setText(R.string.pay_export);
        } else {
            tv_type.setText(R.string.pay_yes);
            tv_export.setText(R.string.pay_export);
        }
        tv_amout.setText(" ¥ " + item.getMoney());
        tv_export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked at click time rather than bind time, so an order unlocked since binding
                // goes straight to the confirmation dialog.
                if (item.getIsunlock().equals("0")) {
                    //auto unlock  begin
                    Map<String, String> params = new HashMap<String, String>();
                    // The server looks up the order by both the order id and the device android
                    // id.
                    params.put("orderid", item.getOrderId());
                    params.put("androidid", item.getAndroidId());

                    final JSONObject json = new JSONObject(params);
                    OkHttpUtils.post()
                            .params(params)
                            .url("https://javacloud.bmob.cn/YOUR_APP_ID/queryorder")
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    // A network failure falls back to an Alipay payment for this
                                    // order whatever its paytype, and the success callback
                                    // unlocks, exports and rebinds.
                                    Log.d("HttpLog", "onError:" + e);
                                    new AliPay(mActivity, new OnAliPayListener() {
                                        @Override
                                        public void onSuccess() {
                                            //data unlock
                                            dataUnlock(item.getOrderId());
                                            exportPic(item);
                                            notifyDataSetChanged();
                                        }

                                        @Override
                                        public void onFaile() {

                                        }
                                    }).pay(item.getAndroidId(), item.getOrderId(), item.getIsunlock(), item.getMoney(), item.getDec(), "");
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    Log.d("HttpLog", "response:" + response);

                                    // Only the exact body "1" counts as paid; any other body,
                                    // including an empty one, goes to the payment branch.
                                    if (response.equals("1")) {
                                        //auto unlock success
                                        PayInfo p = PayDao.queryOne(item.getOrderId());
                                        if (p != null) {
                                            // Preference values default to "5" and "108", and an
                                            // empty stored top value resets both to those defaults
                                            // before parsing.
                                            String amout1 = SaveByteUtil.readString(mActivity, "disamout", "5");
                                            String amout2 = SaveByteUtil.readString(mActivity, "topamout", "108");
                                            if (amout2.equals("") || amout2 == null) {
                                                amout1 = "5";
                                                amout2 = "108";
                                            }
                                            int currentAmout = Integer.valueOf(amout1).intValue();
                                            int totalAmout = Integer.valueOf(amout2).intValue();
                                            p.setIsunlock("1");
                                            // Updates this row's views in place instead of calling
                                            // notifyDataSetChanged.
                                            tv_type.setText(R.string.pay_yes);
                                            tv_export.setText(R.string.pay_export);

                                            // An order that covers everything also sets the global
                                            // "allunlock" preference.
                                            if (p.getIsAllPay()) {
                                                SaveByteUtil.saveString(mActivity, "allunlock", "1");
                                            }
                                            PayDao.updateFile(p);
                                        }
                                        // Export runs even when no local record was found for the
                                        // order.
                                        exportPic(item);
                                    } else { //auto unlock faile begin
                                        if (item.getPaytype().equals("wx")) {
                                            // For WeChat orders the "wxpaytype" preference
                                            // (default "0") picks the path: "1" starts a payment
                                            // through BWxPay.pay2, and any other value only shows
                                            // an information prompt.
                                            if (SaveByteUtil.readString(mActivity,"wxpaytype","0").equals("1")){
                                                BWxPay b=new BWxPay(mActivity, new OnBwxPayListener() {
                                                    @Override
                                                    public void onSuccess() {

                                                        dataUnlock(item.getOrderId());
                                                        exportPic(item);
                                                        notifyDataSetChanged();
                                                    }

                                                    @Override
                                                    public void onFaile() {

                                                    }
                                                });
                                                b.pay2(item.getAndroidId(), item.getOrderId(), item.getIsunlock(), item.getMoney(), item.getDec(), "");

                                            }else{
                                            PromptDialog dialog = new PromptDialog(mActivity);
                                            // The "contaxt" preference, falling back to a built-in
                                            // default, is appended to the tip string.
                                            String content = SaveByteUtil.readString(mActivity, "contaxt", "QQ:123456789");
                                            String showContent = mActivity.getString(R.string.tip_wx) + content;
                                            // Not cancelable, so the prompt closes only through
                                            // its OK button.
                                            dialog.setDialogType(PromptDialog.DIALOG_TYPE_INFO)
                                                    .setAnimationEnable(true)
                                                    .setTitleText(R.string.tip_title)
                                                    .setContentText(showContent)
                                                    .setPositiveListener(R.string.tip_ok, new PromptDialog.OnPositiveListener() {
                                                        @Override
                                                        public void onClick(PromptDialog dialog) {
                                                            dialog.dismiss();
                                                        }
                                                    }).setCancelable(false);
                                            dialog.show();
                                            }

                                        } else {
                                            // Alipay path: on success the order is unlocked in the
                                            // database, exported, and the whole list rebound so
                                            // the row shows its new state. A failure leaves the
                                            // order locked with no message.
                                            AliPay a=new AliPay(mActivity, new OnAliPayListener() {
                                                @Override
                                                public void onSuccess() {
                                                    //data unlock
                                                    dataUnlock(item.getOrderId());
                                                    exportPic(item);
                                                    notifyDataSetChanged();
                                                }

                                                @Override
                                                public void onFaile() {

                                                }
                                            });
                                            a.pay(item.getAndroidId(), item.getOrderId(), item.getIsunlock(), item.getMoney(), item.getDec(), "");


                                        }
                                    }

                                }
                            });
                } else {//auto export begin
                    // Orders that are already unlocked ask for confirmation first; export starts
                    // only from the positive button, after the dialog is dismissed.
                    NormalDialog.Builder builder=new NormalDialog.Builder(mActivity);
                    //设置正面按钮
                    builder.setPositiveButton(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            exportPic(item);
                        }
                    });
                    //设置取消按钮
                    builder.setCancelButton(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    });
                    //创建对话框
                    NormalDialog dialog = builder.create();
                    dialog.show();

                }
            }
        });
    }

    /**
     * Marks the stored order with this id as unlocked and saves it; an id with no record changes
     * nothing. It reads the amount preferences with the same defaults as the inline success path,
     * and sets the "allunlock" preference when the order covers everything.
     */
    private void dataUnlock(String orderId) {
        String amout1 = SaveByteUtil.readString(mActivity, "disamout", "5");
        String amout2 = SaveByteUtil.readString(mActivity, "topamout", "108");
        if (amout2.equals("") || amout2 == null) {
            amout1 = "5";
            amout2 = "108";
        }
        int currentAmout = Integer.valueOf(amout1).intValue();
        int totalAmout = Integer.valueOf(amout2).intValue();
        PayInfo p = PayDao.queryOne(orderId);
        if (p != null) {

            p.setIsunlock("1");

            if (p.getIsAllPay()) {
                SaveByteUtil.saveString(mActivity, "allunlock", "1");
            }
            PayDao.updateFile(p);
        }
    }


    /**
     * Reads the per-order preference keyed by the order id plus "all" (default "0"). The value "1"
     * replaces the current screen with PhotoActivity and finishes this activity. Any other value
     * exports the folder named by the trimmed order id inside the disk cache directory; for id "
     * 1234 " that is <cache>/1234/.
     */
    public void exportPic(PayInfo p) {
        String allunlock = SaveByteUtil.readString(mActivity, p.getOrderId() + "all", "0");
        if (allunlock.equals("1")) {
            Intent i = new Intent(mActivity, PhotoActivity.class);
            mActivity.startActivity(i);
            mActivity.finish();
        } else {
            List<File> checkPhotos = new ArrayList<>();
            //file cache sdcard/Android/data/packageName/cache
            File fileCacheDir = new File(getDiskCacheDir(mActivity) + File.separator + p.getOrderId().trim() + File.separator);
            checkPhotos.add(fileCacheDir);
            exportCacheFile(checkPhotos);
        }
    }

    /**
     * Returns package names, not labels, of installed packages whose name contains ".gallery".
     * GET_UNINSTALLED_PACKAGES also lists packages that were uninstalled but kept their data.
     */
    public ArrayList<String> getAllAppNames() {
        List<PackageInfo> packages = mActivity.getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        ArrayList<String> appNames = new ArrayList<String>();
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            String appName = packageInfo.applicationInfo.loadLabel(
                    mActivity.getPackageManager()).toString();
            String packagename = packages.get(i).packageName;
            if (packagename.contains(".gallery")) {
                appNames.add(packagename);
            }
        }
        return appNames;
    }

    /**
     * Uses the app-specific external cache when external storage is mounted or is not removable;
     * otherwise it uses the internal cache directory.
     */
    private static String getDiskCacheDir(Context context) {
        String cachePath = null;

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return cachePath;
    }

    /**
     * Shows a horizontal loading dialog, then flattens each given folder into its files off the
     * main thread. Copying happens inside the filter in listFiles, so onNext has nothing left to
     * do. Completion shows a success prompt with the contact text, and an error shows a failure
     * toast; the dialog is dismissed in both cases.
     */
    private void exportCacheFile(List<File> cachefiles) {
        loadingDialog = XDialog.showLoadingHorizontal(mActivity, "正在导出..", false, false, false).show();
        Observable.fromIterable(cachefiles)
                .subscribeOn(Schedulers.newThread())
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<File, ObservableSource<File>>() {
                    @Override
                    public ObservableSource<File> apply(File folder) throws Exception
                    {
                        Log.e("abcd", "flatMap thread is " + Thread.currentThread().getName());
                        Log.d("abcd", folder.getAbsolutePath());
                        return listFiles(folder);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<File>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(final File file) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingDialog.dismiss();
                        Toast.makeText(mActivity, R.string.photo_export_fail, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        loadingDialog.dismiss();
                        String content = SaveByteUtil.readString(mActivity, "contaxt", "QQ:123456789");
                        String showContent = mActivity.getString(R.string.photo_export_success_tip) + content;
                        PromptDialog dialog = new PromptDialog(mActivity);
                        dialog.setDialogType(PromptDialog.DIALOG_TYPE_SUCCESS)
                                .setAnimationEnable(true)
                                .setTitleText(R.string.photo_export_success)
                                .setContentText(showContent)
                                .setPositiveListener(R.string.tip_ok, new PromptDialog.OnPositiveListener() {
                                    @Override
                                    public void onClick(PromptDialog dialog) {
                                        dialog.dismiss();
                                    }
                                }).setCancelable(false);
                        dialog.show();
                    }
                });
    }

    /**
     * Recursively turns a path into a stream of files: a directory flat-maps each child through
     * listFiles again, so nested folders at any depth are walked. A plain file passes the filter
     * only if it exists and its name passes FileUtil.checkSuffix against the listed suffixes. Each
     * file that passes is first handed to TimUtil.fileCopy with its absolute path and 1 as the
     * last argument.
     */
    public Observable<File> listFiles(final File f) {
        Log.e("abcd", "listFiles1 " + Thread.currentThread().getName());
        if (f.isDirectory()) {
            return Observable.fromArray(f.listFiles())
                    .flatMap(new Function<File, ObservableSource<File>>() {
                        @Override
                        public ObservableSource<File> apply(File file) throws Exception
                        {
                            return listFiles(file);
                        }
                    });
        } else {
            return Observable.just(f)
                    .filter(new Predicate<File>() {
                        @Override
                        public boolean test(final File file) throws Exception
                        {
                            Log.e("abcd", "listFiles2 " + file.getAbsolutePath());
                            if (f.exists() && FileUtil.checkSuffix(file.getName(), new String[]{"jpg", "png",".0","sns","heic","bat"})) {
                                TimUtil.fileCopy(mActivity, file.getAbsolutePath(), 1);
                                return true;
                            } else {
                                return false;
                            }
                        }
                    });
        }
    }

    /**
     * Filters installed packages by the FLAG_SYSTEM bit of their ApplicationInfo and keeps
     * PackageManager's order. Because the method is static, any Context can be passed.
     */
    public static List<PackageInfo> getAllApps(Context context) {
        List<PackageInfo> apps = new ArrayList<PackageInfo>();
        PackageManager pManager = context.getPackageManager();
        //获取手机内所有应用
        List<PackageInfo> paklist = pManager.getInstalledPackages(0);
        for (int i = 0; i < paklist.size(); i++) {
            PackageInfo pak = paklist.get(i);
            // keep only system pre-installed applications
            if ((pak.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                apps.add(pak);
            }
        }
        return apps;
    }
}
