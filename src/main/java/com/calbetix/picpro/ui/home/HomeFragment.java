/*
 * Home screen of tiles that each start another screen, plus a remote settings fetch. Several tiles
 * first set the static ZFParm.ZPOS before starting their screen. When the view is created,
 * initdata requests a JSON object and stores some of its fields through SaveByteUtil, under keys
 * built from the channel meta-data and the version code. On a network error it stores fixed
 * defaults instead. The isxf flag taken from the answer decides which screen the ll_hx tile opens,
 * and a picker result with request 4567 is copied into ZFParm.PATH and confirmed by a toast.
 */
package com.calbetix.picpro.ui.home;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fenbenix.picture.activity.FirstActivity;
import com.calbetix.picpro.R;
import com.calbetix.picpro.bean.ZFParm;
import com.calbetix.picpro.ui.WSPickImageActivity;
import com.calbetix.picpro.ui.XfActivity;
import com.calbetix.picpro.ui.PickImageActivity;
import com.calbetix.picpro.ui.XFPickImageActivity;
import com.calbetix.picpro.ui.ZoomPickImageActivity;
import com.calbetix.picpro.util.SaveByteUtil;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.tamsiree.rxkit.RxFileTool;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import top.androidman.SuperRelativeLayout;

public class HomeFragment extends Fragment {

    private HomeViewModel homeViewModel;
    SuperRelativeLayout ll_xff;
    SuperRelativeLayout ll_da;
    SuperRelativeLayout ll_xf;
    LinearLayout ll_hx;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View root = inflater.inflate(R.layout.fragment_home, container, false);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        ll_hx = view.findViewById(R.id.ll_hx);
        ll_da = view.findViewById(R.id.ll_da);
        ll_xf = view.findViewById(R.id.ll_xf);
        ll_xff = view.findViewById(R.id.ll_xff);


        ll_xff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unlike the other tiles, this one leaves ZFParm.ZPOS at whatever value the last
                // tile set.
                Intent intent = new Intent(getActivity(), XFPickImageActivity.class);

                startActivity(intent);
            }
        });

        ll_xf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ZPOS is a static field, so it must be written before startActivity, and it keeps
                // its value until another tile changes it.
                ZFParm.ZPOS = 5;
                Intent intent = new Intent(getActivity(), WSPickImageActivity.class);
                startActivity(intent);
            }
        });
        ll_da.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZFParm.ZPOS = 0;
                Intent intent = new Intent(getActivity(), ZoomPickImageActivity.class);
                startActivity(intent);
            }
        });

        ll_hx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SaveByteUtil.readString(getActivity(), "isHX", "1");
                // isxf stays false until a successful response carries "1" for the isHX key, so
                // before that, or after a network error, FirstActivity opens.
                if (isxf) {
                    Intent intent = new Intent(getActivity(), XfActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), FirstActivity.class);
                    startActivity(intent);
                }

            }
        });

        SuperRelativeLayout ll_se = view.findViewById(R.id.ll_se);

        ll_se.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ZFParm.ZPOS = 1;

                Intent intent = new Intent(getActivity(), PickImageActivity.class);
                startActivity(intent);
            }
        });


        // Fetches remote settings each time the view is created; the answer arrives later through
        // the callback.
        initdata();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != ImagePicker.RESULT_CODE_ITEMS)
            return;
        if (data == null)
            return;

        // Handled as for the dashboard's add button: the first picked image is copied into
        // ZFParm.PATH, and a toast confirms the save.
        if (requestCode == 4567) {
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
            if (images != null) {
                RxFileTool.copyFile(images.get(0).path, ZFParm.PATH + "/" + images.get(0).name);
                Toast.makeText(getContext(), "照片保存成功，请前往图片库查看", Toast.LENGTH_SHORT).show();
            }
        }
    }

    ArrayList<String> list1;
    ArrayList<String> list2;

    /**
     * Issues a GET, and on success parses the body as JSON. The keys for the isFree and isHX
     * values are channel + name + version code, while the amount and contact keys are fixed.
     */
    public void initdata() {


        OkHttpUtils
                .get()
                .url("https://cloud.bmob.cn/YOUR_APP_KEY/newcall")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("HttpLog", "response:" + response);
                        // the home screen was closed before the answer came: nothing to store it with
                        if (getActivity() == null) {
                            return;
                        }
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response.toString());
                            String Old1 = getMeta();
                            // With channel "abc" and version code 12, the key is "abcisFree12"; an
                            // absent channel entry gives "nullisFree12", since concatenating a
                            // null String writes "null".
                            Old1 = Old1 + "isFree" + getVersionCode(getActivity());
                            Log.d("abcd", Old1);
                            String isOpenStr = jsonObject.optString(Old1);
                            Log.d("abcd", isOpenStr);
                            // optString yields "" for a missing key, so a stored isFree is only
                            // replaced when the answer names one.
                            if (isOpenStr != null && !isOpenStr.equals("")) {
                                SaveByteUtil.saveString(getActivity(), "isFree", isOpenStr);
                            }
                            isOpenStr = jsonObject.optString(getMeta() + "isHX" + getVersionCode(getActivity()));
                            Log.d("abcd", isOpenStr);
                            if (isOpenStr != null && !isOpenStr.equals("")) {
                                // Any non-empty value other than "1" turns isxf off; an absent key
                                // leaves isxf as it was.
                                if (isOpenStr.equals("1")) {
                                    isxf = true;
                                } else {
                                    isxf = false;
                                }
                            }

                            // The xfpicamout value is stored under the key "topamout".
                            isOpenStr = jsonObject.optString("xfpicamout");
                            String isOpenStr1 = jsonObject.optString("contaxt");
                            // Both are stored unconditionally, so a missing key overwrites an
                            // earlier value with "".
                            SaveByteUtil.saveString(getActivity(), "contaxt", isOpenStr1);
                            SaveByteUtil.saveString(getActivity(), "topamout", isOpenStr);

                        } catch (JSONException e) {
                            // Only the JSONObject constructor can throw here, so a body that is
                            // not a JSON object stores nothing.
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                        Log.d("HttpLog", "response:" + e);
                        if (getActivity() == null) {
                            return;
                        }
                        // Stores fixed fallbacks for all four settings; isxf itself is not
                        // changed, so ll_hx still opens FirstActivity.
                        SaveByteUtil.saveString(getActivity(), "isHX", "1");
                        SaveByteUtil.saveString(getActivity(), "isFree", "0");
                        SaveByteUtil.saveString(getActivity(), "contaxt", "QQ:123456789");
                        SaveByteUtil.saveString(getActivity(), "topamout", "4");

                    }
                });
    }

    /**
     * Set only by a successful response; Java's default makes it false until then.
     */
    boolean isxf;

    /**
     * Reads the UMENG_CHANNEL string from the application's manifest meta-data. It stays "" if the
     * package lookup fails, and Bundle.getString gives null when the entry is absent.
     */
    public String getMeta() {
        String metaDataValue = "";
        try {
            ApplicationInfo info = getActivity().getPackageManager()
                    .getApplicationInfo(getActivity().getPackageName(),
                            PackageManager.GET_META_DATA);
            Bundle bundle = info.metaData;
            metaDataValue = bundle.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return metaDataValue;
    }

    /**
     * Returns the installed package's versionCode, or 0 if the package lookup fails; the result is
     * part of the remote settings keys.
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }
}
