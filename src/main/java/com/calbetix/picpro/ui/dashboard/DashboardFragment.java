/*
 * Shows the image files kept under the folder ZFParm.PATH and lets the user add one. Each onResume
 * starts a fresh list and an RxJava walk of that folder and its subfolders that keeps files with
 * an image suffix. Found files are appended on the main thread. When the walk completes or fails,
 * the list is reversed, handed to the adapter, and either the list or the empty-state view rx_1 is
 * shown. onPause disposes the running walk. The add button opens a single-image picker, and its
 * result is copied into the folder so the scan of the following onResume picks it up.
 */
package com.calbetix.picpro.ui.dashboard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calbetix.picpro.R;
import com.calbetix.picpro.adapter.ImageHistoryAdapter;
import com.calbetix.picpro.bean.ZFParm;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.tamsiree.rxkit.RxFileTool;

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
import java.util.Collections;

public class DashboardFragment extends Fragment {

    /**
     * Root view kept from onCreateView.
     */
    View mView;
    RecyclerView recyclerView;
    ImageHistoryAdapter mAdapter;
    /**
     * Replaced by a new list on every onResume and filled by the scan; the adapter only receives
     * it through updateList when a scan ends.
     */
    ArrayList<File> items;
    /**
     * Empty-state view, shown instead of the list when a scan finds no image.
     */
    RelativeLayout rx_1;
    /**
     * Handle of the current folder walk, set in onSubscribe; it stays null until the first scan
     * subscribes.
     */
    Disposable scan;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout_* attributes of the layout's root are not
        // applied against container.
        mView = inflater.inflate(R.layout.fragment_zc, null);
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new list each time, so repeated resumes don't append the same files twice to one list.
        items = new ArrayList<>();
        findPic();
    }

    @Override
    public void onPause() {
        super.onPause();
        // otherwise the old scan goes on adding to the list the next onResume makes
        if (scan != null) {
            scan.dispose();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rx_1 = view.findViewById(R.id.rx_1);
        Button btnAdd = view.findViewById(R.id.btn_add);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Single mode without cropping makes the result hold exactly the picked image,
                // which onActivityResult reads as item 0.
                ImagePicker.getInstance().setMultiMode(false);
                ImagePicker.getInstance().setCrop(false);
                Intent intent1 = new Intent(getActivity(), ImageGridActivity.class);
                // 4567 is the request code onActivityResult checks for.
                startActivityForResult(intent1, 4567);
            }
        });
        recyclerView = view.findViewById(R.id.list1);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is built here, before onResume assigns items; each finished scan gives it
        // the current list through updateList.
        mAdapter = new ImageHistoryAdapter(getActivity(), items);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Returns the ANDROID_ID from secure settings, asking the system settings table when that is
     * null; appending "" turns a still-null result into the text "null".
     */
    private String getImei(Context context) {
        String str = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (str == null) {
            str = Settings.System.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        return str + "";

    }

    /**
     * Runs the walk off the main thread and delivers results on it, because onNext and onComplete
     * touch items and the views.
     */
    private void findPic() {

        // The source is the single root folder; flatMap expands it into every matching file below
        // it through listFiles.
        Observable.fromArray(new File(ZFParm.PATH)).subscribeOn(Schedulers.newThread()).flatMap(new Function<File, ObservableSource<File>>() {
            @Override
            public ObservableSource<File> apply(File file) throws Exception {
                Log.d("abcd",file.getAbsolutePath());

                return listFiles(file);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<File>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so onPause can stop this walk.
                        scan = d;
                    }

                    @Override
                    public void onNext(File file) {
                        items.add(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed walk is ended like a finished one, so files found before the
                        // error are still shown and the empty state is still decided.
                        onComplete();
                    }

                    @Override
                    public void onComplete() {
                        if (items.size() > 0) {
                            rx_1.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        } else {
                            rx_1.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                        // Reverses the order the walk found the files in: a walk yielding a.jpg
                        // then b.png is shown as b.png, a.jpg.
                        Collections.reverse(items);
                        mAdapter.updateList(items);
                    }
                });
    }


    /**
     * Recursively turns a file or folder into an Observable of the image files it holds: a folder
     * flat-maps listFiles over its children, and a plain file passes only if it still exists and
     * has an allowed suffix. Example: folder A with x.png and subfolder B holding y.JPG and z.txt
     * emits x.png and y.JPG.
     */
    public static Observable<File> listFiles(File f) {
        Log.d("abcd",f+"123");
        if (f.isDirectory()) {
            File[] children = f.listFiles();
            // unreadable directories yield null and are skipped
            if (children == null) {
                return Observable.empty();
            }
            return Observable.fromArray(children)
                    .flatMap(new Function<File, ObservableSource<File>>() {
                        @Override
                        public ObservableSource<File> apply(File file) throws Exception {
                            return listFiles(file);
                        }
                    });
        } else
            return Observable.just(f).filter(new Predicate<File>() {
                @Override
                public boolean test(File file) throws Exception {
                    return file.exists() && checkSuffix(file.getName(), new String[]{".jpg", ".png", ".jpeg", ".bmp", ".webp"});
                }
            });
    }

    /**
     * Returns true at the first extension the lower-cased name ends with, e.g. "IMG.JPEG" becomes
     * "img.jpeg" and matches ".jpeg", while "a.gif" runs through the whole array and returns
     * false. Only the name is lower-cased, so extensions must be given in lower case.
     */
    public static boolean checkSuffix(String fileName, String[] allowedExtension) {
        for (String extension : allowedExtension) {
            // Matches case-insensitively; a null name matches nothing.
            if (fileName != null && fileName.toLowerCase().endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a picker result carrying items is handled; a cancel or any other code returns
        // early.
        if (resultCode != ImagePicker.RESULT_CODE_ITEMS)
            return;
        if (data == null)
            return;

        if (requestCode == 4567) {
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
            if (images != null) {
                // Copies the first picked image, the only one in single mode, into ZFParm.PATH
                // under its original name.
                RxFileTool.copyFile(images.get(0).path, ZFParm.PATH + "/" + images.get(0).name);
            }
        }
    }
}
