/*
 * Builds and shows a purchase dialog for one picture path, with the price taken from the stored
 * "topamout" setting. On pay it makes an order id and passes it, with the device id and price, to
 * AliPay or BWxPay, depending on the radio choice. Their callbacks update the picture's FileBean
 * row through FileDao before reporting to the OnPayListener. A success marks the row paid and
 * closes the dialog; a failure only makes sure a row exists and leaves the dialog open.
 */
package com.calbetix.picpro.mon;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calbetix.picpro.R;
import com.calbetix.picpro.bean.FileBean;
import com.calbetix.picpro.bean.FileDao;
import com.calbetix.picpro.callback.OnPayListener;
import com.calbetix.picpro.util.SaveByteUtil;
import com.fenbenix.picture.activity.AliPay;
import com.fenbenix.picture.activity.BWxPay;
import com.fenbenix.picture.activity.OnAliPayListener;
import com.fenbenix.picture.activity.OnBwxPayListener;

/**
 * "Buy a use pack" dialog of the result screens: shows the price ("topamout"), pays through
 * AliPay / BWxPay and records the picture as a FileBean (paid or not). Shown on construction.
 */
public class NewPDialog {
    private Dialog mDialog;
    private Activity activity;
    private String path;
    private OnPayListener listener;
    /**
     * Payment method read by pay(); it stays "ali" until the radio group reports the wx choice.
     */
    private String CoorderType = "ali";
    private String CoorderId = "";
    private String money;
    private String dec = "购买次数包";

    public NewPDialog(Activity activity, String path, OnPayListener listener) {
        this.activity = activity;
        this.path = path;
        this.listener = listener;
        initUI();
    }

    private void initUI() {
        mDialog = new Dialog(activity, R.style.custom_dialog);
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_newp);
        // The stored price falls back to "4" both when the key is missing and when it holds an
        // empty string.
        money = SaveByteUtil.readString(activity, "topamout", "4");
        if (TextUtils.isEmpty(money)) {
            money = "4";
        }
        TextView tv_amount = mDialog.findViewById(R.id.tv_amount);
        tv_amount.setText(" ¥ " + money);
        ImageView iv_back = mDialog.findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        RadioGroup myRadioGroup = mDialog.findViewById(R.id.myRadioGroup);
        myRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other checked id leaves the previous method in place.
                if (checkedId == R.id.cb_check_wx) {
                    CoorderType = "wx";
                } else if (checkedId == R.id.cb_check_ali) {
                    CoorderType = "ali";
                }
            }
        });
        Button btn_pay = mDialog.findViewById(R.id.btn_pay);
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
        mDialog.show();
    }

    private void pay() {
        // A new order id is made on every tap of the pay button, so a retry after a failure is a
        // separate order.
        CoorderId = getCoorderId(CoorderType);
        if (CoorderType.equals("ali")) {
            //支付宝
            new AliPay(activity, new OnAliPayListener() {
                @Override
                public void onSuccess() {
                    paid();
                }

                @Override
                public void onFaile() {
                    unpaid();
                }
            }).pay(getImei(activity), CoorderId, "0", money, dec, "");
        } else {
            //微信
            new BWxPay(activity, new OnBwxPayListener() {
                @Override
                public void onSuccess() {
                    paid();
                }

                @Override
                public void onFaile() {
                    unpaid();
                }
            }).pay2(getImei(activity), CoorderId, "0", money, dec, "");
        }
    }

    /**
     * queryOne finds the picture by path. An existing row, paid or not, is switched to paid in
     * place instead of a second row being added for the same path.
     */
    private void paid() {
        FileBean bean = FileDao.queryOne(path);
        if (bean == null) {
            FileDao.insertFile(new FileBean(null, path, true));
        } else {
            bean.setIsPay(true);
            FileDao.updateFile(bean);
        }
        mDialog.dismiss();
        listener.onSuccess();
    }

    /**
     * A failed payment does not change an existing row's paid flag and keeps the dialog open, so
     * the user can pay again.
     */
    private void unpaid() {
        if (FileDao.queryOne(path) == null) {
            FileDao.insertFile(new FileBean(null, path, false));
        }
        listener.onFail();
    }

    private String getCoorderId(String type) {
        // 秒级时间 + 3位随机数 + 支付方式
        int z = (int) ((Math.random() * 9 + 1) * 100);
        // Math.random() lies in [0,1), so z is in 100..999; for example 0.5 gives (4.5 + 1) * 100
        // = 550. With 12345678 ms elapsed, the id is "12345" + "550" + "_ali" = "12345550_ali".
        return String.valueOf(System.currentTimeMillis() / 1000) + z + "_" + type;
    }

    private String getImei(Context context) {
        // The concatenation turns a null ANDROID_ID into the text "null" instead of passing null
        // on.
        String imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return "" + imei;
    }
}
