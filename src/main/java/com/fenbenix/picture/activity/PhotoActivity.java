/*
 * Scans external storage for pictures on a background thread, lists them in a four-column grid and
 * lets the user select, preview and export them. Ordinary image files are collected as they are.
 * Cache blobs named imgcache.0 or photo_blob.0 are read in 64-byte chunks, and each JPEG found
 * inside is written out as its own cache file and collected in a separate list. When the scan
 * finishes, both lists are sorted by size and joined, carved pictures first, into the list the
 * adapter shows; the size and time buttons rebuild that list. Export goes through morpay, which
 * either copies the selection at once or opens a payment dialog.
 */
package com.fenbenix.picture.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.refactor.lib.colordialog.PromptDialog;

import com.fenbenix.picture.adapter.OnUpdataText;
import com.fenbenix.picture.adapter.PhotoAdapter;
import com.fenbenix.picture.bean.DataPicCheckHolder;
import com.fenbenix.picture.bean.FileInfo;
import com.fenbenix.picture.utils.BytesHexStrTranslate;
import com.fenbenix.picture.utils.FileUtil;
import com.calbetix.picpro.util.SaveByteUtil;
import com.fenbenix.picture.utils.TimUtil;
import com.lmns.myphoto.R;
import com.widget.jcdialog.XDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PhotoActivity extends AppCompatActivity {
    /**
     * 1024 * 1024 * 100 gives 104,857,600 bytes.
     */
    private static final int DISK_CACHE_SIZE = 1024 * 1024 * 100;
    /**
     * Column count given to the grid layout manager in onCreate.
     */
    public final static int DEFAULT_SPAN_COUNT = 4;
    TextView tv_allsec, tv_acount, tv_out, iv_select_preview;
    ImageView iv_back;
    RecyclerView rlv_photo;
    /**
     * Minimum size, in thousands of bytes, that an ordinary image file needs to be listed; with
     * the default 10 only files over 10000 bytes are kept. Carved pictures use a fixed 10000-byte
     * limit instead.
     */
    public int sizenum = 10; //搜索图片大小
    boolean isPicFinish = false;
    private List<FileInfo> fileInfos = new ArrayList<>();
    /**
     * Pictures carved from cache blobs by findPic; only those whose written cache file is over
     * 10000 bytes are added.
     */
    private ArrayList<FileInfo> findArrayList = new ArrayList();
    /**
     * Combined list handed to the adapter: every entry of findArrayList followed by every entry of
     * mEntityArrayList, rebuilt at scan end and by the sort buttons.
     */
    private ArrayList<FileInfo> allArrayList = new ArrayList();

    /**
     * Ordinary image files found by listFiles that pass the sizenum limit.
     */
    private ArrayList<FileInfo> mEntityArrayList = new ArrayList();
    Dialog loadingDialog;
    private PhotoAdapter findItemAdapter;
    /**
     * Time of the last back press that showed the exit toast; exit compares the current time
     * against it.
     */
    private long mExitTime;
    /**
     * Counter shared by both kinds of hits: it rises for every ordinary image file and for every
     * picture start found in a blob, and it names each carved cache file, so later carved files
     * get higher numbers.
     */
    private int picnum;
    DataInputStream dis;
    ByteArrayOutputStream bout;
    /**
     * Output stream of the cache file findPic is filling. It stays open across chunks until the
     * end marker is seen, a new start replaces it, or findPic's finally closes it.
     */
    DataOutputStream dos;

    String lastfind;
    float fsum, fadd;
    /**
     * True while findPic is inside a picture, so whole chunks between the start and end markers
     * get copied to the current cache file.
     */
    private boolean start;
    /**
     * Set when a chunk's tail from the start marker on was already written, so the raw copy of
     * that same chunk at the bottom of the loop is skipped once.
     */
    boolean isfastStart;
    private boolean onetest = true;
    private boolean startFind = true;
    File cachefile;
    DataInputStream dois;
    /**
     * True means the next press of the select-all button selects everything; false means it clears
     * the selection.
     */
    private boolean allselect = true;

    /**
     * On Android 6.0 and later the permission is read through Context.checkSelfPermission by
     * reflection, and any reflection or invoke failure becomes false. Older versions ask
     * PackageManager.checkPermission for this app's package name. Returns true only for
     * PERMISSION_GRANTED.
     */
    public static boolean checkPermission(Context context, String permission) {
        boolean result = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Class<?> clazz = Class.forName("android.content.Context");
                Method method = clazz.getMethod("checkSelfPermission", String.class);
                int rest = (Integer) method.invoke(context, permission);
                if (rest == PackageManager.PERMISSION_GRANTED) {
                    result = true;
                } else {
                    result = false;
                }
            } catch (Exception e) {
                result = false;
            }
        } else {
            PackageManager pm = context.getPackageManager();
            if (pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        //设置屏幕方向
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        tv_acount = findViewById(R.id.tv_acount);
        iv_select_preview = findViewById(R.id.iv_select_preview);
        tv_out = findViewById(R.id.tv_out);
        tv_allsec = findViewById(R.id.tv_allsec);
        rlv_photo = findViewById(R.id.rlv_photo);
        iv_back = findViewById(R.id.iv_back);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,
                DEFAULT_SPAN_COUNT);
        rlv_photo.setLayoutManager(gridLayoutManager);
        findItemAdapter = new PhotoAdapter(PhotoActivity.this);
        rlv_photo.setNestedScrollingEnabled(false);
        rlv_photo.setAdapter(findItemAdapter);
        // The scan starts only after the adapter is attached, so the adapter exists when
        // onComplete hands it the list.
        readPicFiles();
        findViewById(R.id.tv_size).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing first stops repeated presses from stacking duplicates. Each source list
                // is sorted by size, largest first, and the two are joined with carved pictures
                // ahead of ordinary files, so the largest ordinary file can appear after the
                // smallest carved one.
                allArrayList.clear();
                Collections.sort(findArrayList, new FileSizeComparator());
                Collections.sort(mEntityArrayList, new FileSizeComparator());
                for (FileInfo filein : findArrayList) {
                    allArrayList.add(filein);
                }
                for (FileInfo filein : mEntityArrayList) {
                    allArrayList.add(filein);
                }
                if (findItemAdapter != null) {
                    findItemAdapter.setList(allArrayList);
                }
            }
        });
        findViewById(R.id.tv_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allArrayList.clear();
                Collections.sort(findArrayList, new FileTimeComparator());
                Collections.sort(mEntityArrayList, new FileTimeComparator());
                for (FileInfo filein : findArrayList) {
                    allArrayList.add(filein);
                }
                for (FileInfo filein : mEntityArrayList) {
                    allArrayList.add(filein);
                }
                // Unlike the size button, the joined list is sorted again, so both kinds mix by
                // modification time, newest first. The sort is stable, so entries with equal times
                // keep carved pictures ahead of ordinary files.
                Collections.sort(allArrayList, new FileTimeComparator());
                if (findItemAdapter != null) {
                    findItemAdapter.setList(allArrayList);
                }
            }
        });
        // The adapter calls this after its selection changes, and the export button text is
        // refilled with the number of selected entries.
        findItemAdapter.setOnUpdataText(new OnUpdataText() {
            @Override
            public void onSuccess() {
                String tips1 = String.format(getResources().getString(R.string.photo_huifu1), findItemAdapter.getOutPaths().size() + "");
                tv_out.setText(tips1);
            }
        });
        tv_allsec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first press selects all and shows the count; the next clears the selection
                // and restores the plain export label, flipping allselect each time.
                if (allselect) {
                    tv_allsec.setText(R.string.all_no_select);
                    allselect = false;
                    findItemAdapter.setSelectAll();
                    String tips1 = String.format(getResources().getString(R.string.photo_huifu1), findItemAdapter.getOutPaths().size() + "");
                    tv_out.setText(tips1);
                } else {
                    tv_allsec.setText(R.string.all_select);
                    allselect = true;
                    findItemAdapter.cancelSelectAll();
                    tv_out.setText(R.string.photo_huifu);
                }
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow asks for confirmation; only the positive button finishes the
                // activity, while cancel just closes the dialog.
                ExitDialog.Builder dialog = new ExitDialog.Builder(PhotoActivity.this);
                dialog.setTitle(R.string.dialog_exit_title2);
                dialog.setPositiveButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
                dialog.setCancelButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                ExitDialog mDialog = dialog.create();
                mDialog.show();
            }
        });
        //预览所选图片
        iv_select_preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is passed through the DataPicCheckHolder singleton rather than the
                // intent. ImagePActivity opens only when at least one entry is selected; otherwise
                // an info prompt asks for a selection.
                if (findItemAdapter.getOutPaths().size() > 0) {
                    DataPicCheckHolder.getInstance().setData(findItemAdapter.getOutPaths());
                    ImagePActivity.start(PhotoActivity.this);
                } else {
                    PromptDialog promptDialog = new PromptDialog(PhotoActivity.this);
                    promptDialog.setDialogType(PromptDialog.DIALOG_TYPE_INFO)
                            .setAnimationEnable(true)
                            .setTitleText(R.string.tip_title)
                            .setContentText(R.string.tip_select_pre)
                            .setPositiveListener(R.string.tip_ok, new PromptDialog.OnPositiveListener() {
                                @Override
                                public void onClick(PromptDialog dialog) {
                                    dialog.dismiss();
                                }
                            }).setCancelable(false);
                    promptDialog.show();
                }
            }
        });


        //导出图片
        tv_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Export is routed through morpay, which checks the stored unlock flags before
                // anything is copied.
                morpay();
            }
        });
    }

    /**
     * Orders newest first by last-modified time: for times 200 and 100, compare returns -1, so the
     * entry with 200 sorts ahead; equal times return 0.
     */
    class FileTimeComparator implements Comparator<FileInfo> {
        @Override
        public int compare(FileInfo o1, FileInfo o2) {
            if (o1.getLastModifiedTime() > o2.getLastModifiedTime()) {
                return -1;
            } else if (o1.getLastModifiedTime() == o2.getLastModifiedTime()) {
                return 0;
            }
            return 1;
        }
    }
    /***
     * 从SD卡中获取图片
     */
    private void readPicFiles() {
        // The loading dialog is dismissed in onComplete; a scan that ends in onError shows what it
        // found so far the same way.
        loadingDialog = XDialog.showLoadingHorizontal(PhotoActivity.this, "正在查找..", false, false, false).show();
        // Only the root of external storage is queued; listFiles walks it recursively from there.
        List<File> fileList = new ArrayList<>();
        getAllAppNames();
        fileList.add(new File(Environment.getExternalStorageDirectory() + "/"));
        // The walk, the blob carving and the filling of both lists run on an io thread, while
        // onNext and onComplete run on the main thread, where the views are updated.
        Observable.fromIterable(fileList)
                .flatMap(new Function<File, ObservableSource<File>>() {
                    @Override
                    public ObservableSource<File> apply(File file) throws Exception {
                        Log.e("abcd", "flatMap thread is " + Thread.currentThread().getName());
                        Log.d("abcd", file.getAbsolutePath());
                        return listFiles(file);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<File>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(File file) {
                        Log.d("abcd", file.getAbsolutePath());
                        // Each emitted file refreshes the running total, which counts both lists
                        // as they stand at that moment.
                        if (tv_acount != null) {
                            int a = mEntityArrayList.size() + findArrayList.size();
                            tv_acount.setText("一共找到" + a + "张");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        onComplete();
                    }

                    @Override
                    public void onComplete() {
                        Log.e("abcd", "onComplete thread is " + Thread.currentThread().getName());
                        // Both lists are sorted by size, largest first, then appended to
                        // allArrayList, carved pictures ahead of ordinary files, before the
                        // adapter gets the result.
                        Collections.sort(findArrayList, new FileSizeComparator());
                        Collections.sort(mEntityArrayList, new FileSizeComparator());
                        String tips = String.format(getResources().getString(R.string.photo_show_num), mEntityArrayList.size() + findArrayList.size() + "");
                        tv_acount.setText(tips);
                        for (FileInfo filein : findArrayList) {
                            allArrayList.add(filein);
                        }
                        for (FileInfo filein : mEntityArrayList) {
                            allArrayList.add(filein);
                        }
                        if (findItemAdapter != null) {
                            findItemAdapter.setList(allArrayList);
                        }
                        loadingDialog.dismiss();
                    }
                });
    }

    /**
     * Orders largest first by fileSize: sizes 50000 and 20000 give -1, so the 50000-byte entry
     * comes first; equal sizes return 0.
     */
    class FileSizeComparator implements Comparator<FileInfo> {
        @Override
        public int compare(FileInfo o1, FileInfo o2) {

            if (o1.fileSize > o2.fileSize) {
                return -1;
            } else if (o1.fileSize == o2.fileSize) {
                return 0;
            } else {
                return 1;
            }
        }
    }

    /**
     * Recursively turns a path into a stream of matching image files. A directory is entered only
     * when its absolute path contains none of the listed substrings. The test is a plain substring
     * match on the full path, so any path containing, for example, "pe" is not entered. Such a
     * directory falls to the file branch, where its name must pass the suffix check to be emitted.
     */
    public Observable<File> listFiles(final File f) {
        if (f.isDirectory() && !f.getAbsolutePath().contains("qzone")
                && !f.getAbsolutePath().contains("doodle_template") && !f.getAbsolutePath().contains("DoutuRes")
                && !f.getAbsolutePath().contains("ar_cloud_marker_model") && !f.getAbsolutePath().contains("hotimage")
                && !f.getAbsolutePath().contains("pttPanelAnimations") && !f.getAbsolutePath().contains("poke")
                && !f.getAbsolutePath().contains("Scribble") && !f.getAbsolutePath().contains("newpoke")
                && !f.getAbsolutePath().contains("pddata") && !f.getAbsolutePath().contains("pe")
                && !f.getAbsolutePath().contains("qav") && !f.getAbsolutePath().contains("QWallet")
        ) {
            File[] children = f.listFiles();
            // unreadable directories yield null and are skipped
            if (children == null) {
                return Observable.empty();
            }
            // Each child is walked under the same rules and the results are merged, so a deep tree
            // is flattened into one stream.
            return Observable.fromArray(children).flatMap(new Function<File, ObservableSource<File>>() {
                @Override
                public ObservableSource<File> apply(File file) throws Exception {
                    return listFiles(file);
                }
            });
        } else {
            // Work is done inside the filter. Blobs named imgcache.0 or photo_blob.0 are carved in
            // findPic; other matches bump picnum and are listed if over sizenum * 1000 bytes.
            // Every file with an accepted suffix passes even when it is not added to a list, so
            // onNext also fires for small files.
            return Observable.just(f).filter(new Predicate<File>() {
                @Override
                public boolean test(File file) throws Exception {
                    // FileUtil.checkSuffix receives the suffixes jpg, png, .0, sns and heic.
                    // Existence is checked on f, which is the same File as file.
                    if (f.exists() && FileUtil.checkSuffix(file.getName(), new String[]{"jpg", "png", ".0", "sns", "heic"})) {
                        if (file.getName().equals("imgcache.0")  || file.getName().equals("photo_blob.0")  ) {
                            fsum = file.length() + file.length() * 0.1f;
                            findPic(file);
                        } else {
                            picnum++;
                            FileInfo fileInfoFromFile = FileUtil.getFileInfoFromFile(file);
                            // With sizenum 10 the limit is 10000 bytes: a 12000-byte file is
                            // listed, while an 8000-byte one is only counted in picnum.
                            if (fileInfoFromFile.getFileSize() > sizenum * 1000) {
                                mEntityArrayList.add(fileInfoFromFile);
                            }
                        }
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }
    }

    /***
     * 寻找图片
     */
    public void findPic(File imgfile) {
        // Copies every JPEG embedded in a blob into its own cache file. The blob is read in
        // 64-byte chunks, and each chunk becomes an upper-case hex string. A chunk holding FF D8
        // FF opens a new cache file and writes from that FF D8 to the chunk end. While a picture
        // is open, later chunks are copied whole. A chunk holding FF D9 writes up to and including
        // it, ends the picture and lists its file if it is over 10000 bytes.
        try {
            dis = new DataInputStream(new BufferedInputStream(new FileInputStream(imgfile)));
            // a blob starts outside any picture, even when the one before ended inside one
            start = false;
            byte[] buffer = new byte[64];
            while (dis.available() > 0) {
                int n = dis.read(buffer, 0, buffer.length);
                // Only the n bytes actually read are converted, so a short last chunk gives a
                // shorter string; two hex characters stand for one byte.
                String str = BytesHexStrTranslate.bytesToHexFun1(Arrays.copyOf(buffer, n)).toUpperCase();
                if (str.contains("FFD8FF")) {
                    lastfind = str;
                    // The string is split into byte pairs so markers match only on byte
                    // boundaries. For example, the bytes 0F FD 8F F0 contain FFD8FF as text but no
                    // FF byte followed by D8, so no picture starts.
                    String[] data = new String[str.length() / 2];
                    boolean dataflag = false;
                    int i = 0;
                    for (int j = 0; j < str.length() / 2; j++) {
                        data[j] = str.substring(i, i + 2);
                        i = i + 2;
                    }
                    String strforwar = "";
                    // fuzhi starts with "FF" because the FF before D8 was seen as the previous
                    // pair but not collected. At D8 collection begins, giving FF D8 followed by
                    // the rest of the chunk.
                    String fuzhi = "FF";
                    for (int k = 0; k < data.length; k++) {
                        if (data[k].equals("D8") && strforwar.equals("FF")) {
                            // If a picture is still open, its stream is closed as it stands and a
                            // fresh cache file named after picnum is opened; FileOutputStream
                            // replaces any file of that name left from an earlier scan.
                            cachefile = getDiskCacheDir(PhotoActivity.this, picnum + ".bat");
                            if (dos != null) {
                                dos.close();
                            }
                            dos = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(cachefile)));
                            start = true;
                            picnum++;
                            dataflag = true;
                        }
                        if (dataflag) {
                            fuzhi = fuzhi + data[k];
                        }
                        strforwar = data[k];
                    }
                    if (dataflag) {
                        dos.write(BytesHexStrTranslate.toBytes(fuzhi));
                        // Marks that this chunk's data from the marker on is already written, so
                        // the raw copy below skips this chunk.
                        isfastStart = true;
                    }
                } else if (start && str.contains("FFD9")) {
                    String[] data = new String[str.length() / 2];
                    boolean dataflag = true;
                    int i = 0;
                    for (int j = 0; j < str.length() / 2; j++) {
                        data[j] = str.substring(i, i + 2);
                        i = i + 2;
                    }
                    String strforwar = "";
                    // Here collection starts at the first pair and stops after D9, so the bytes
                    // written are the chunk head up to and including the FF D9 pair.
                    String fuzhi = "";
                    for (int k = 0; k < data.length; k++) {
                        if (dataflag) {
                            fuzhi = fuzhi + data[k];
                        }
                        if (data[k].equals("D9") && strforwar.equals("FF")) {
                            dos.write(BytesHexStrTranslate.toBytes(fuzhi));
                            dos.flush();
                            start = false;
                            onetest = false;

                            // Observable.just builds the FileInfo from the finished cache file
                            // right away. doOnNext runs as part of subscribe on the scan thread,
                            // and the file joins findArrayList only when it is larger than 10000
                            // bytes. The final consumer does nothing.
                            Observable
                                    .just(FileUtil.getFileInfoFromFile(cachefile))
                                    .doOnNext(new Consumer<FileInfo>() {
                                        @Override
                                        public void accept(FileInfo fileInfo) throws Exception {
                                            fadd = fileInfo.getFileSize();
                                            if (fileInfo.getFileSize() > 10000) {
                                                findArrayList.add(fileInfo);
                                            }
                                        }
                                    })
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<FileInfo>() {
                                        @Override
                                        public void accept(FileInfo fileInfo) throws Exception {
                                        }
                                    });
                            dataflag = false;
                        }
                        strforwar = data[k];
                    }
                }
                // While inside a picture the whole chunk is copied, unless its tail was already
                // written from the start marker. After an end marker start is false, so the rest
                // of that chunk is not copied. For example, the start chunk writes FF D8 onward,
                // middle chunks arrive here in full, and the end chunk wrote its head above.
                if (start) {
                    if (!isfastStart) {
                        dos.write(buffer, 0, n);
                    }
                    isfastStart = false;
                }
            }
        } catch (Exception e) {
            // An exception ends carving of this blob; it is only printed, and the scan goes on
            // with other files.
            e.printStackTrace();
        } finally {
            if (bout != null) {
                try {
                    bout.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (dis != null) {
                try {
                    dis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The open cache stream is flushed and closed even when no end marker came, so a
            // partly copied picture stays on disk without being listed.
            if (dos != null) {
                try {
                    dos.flush();
                    dos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Decodes the whole array with BitmapFactory, passing opts only when given. Null bytes return
     * null without decoding.
     */
    public static Bitmap getPicFromBytes(byte[] bytes,
                                         BitmapFactory.Options opts) {
        if (bytes != null)
            if (opts != null) {
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length,
                        opts);
            } else {
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
        return null;
    }

    /**
     * Uses the app's external cache directory when external storage is mounted or not removable,
     * and the internal cache directory otherwise.
     */
    public static String getDiskCachePath(Context context) {
        String cachePath = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return cachePath;
    }


    /**
     * 获取手机上所有安装程序的包名
     */
    public ArrayList<String> getAllAppNames() {
        //得到包管理对象
        PackageManager pm = this.getPackageManager();
        //这里的flag标示
        //PackageManager.GET_UNINSTALLED_PACKAGES 包括卸载的应用程序
        List<PackageInfo> packageInfos = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        // Collects the package names of installed packages, including those flagged as
        // uninstalled, whose name contains ".gallery".
        ArrayList<String> packNames = new ArrayList<String>();
        for (int i = 0; i < packageInfos.size(); i++) {
            //应用程序名
            packageInfos.get(i).applicationInfo.loadLabel(pm).toString();
            String packname = packageInfos.get(i).packageName;
            if (packname.contains(".gallery")) {
                packNames.add(packname);
            }
        }
        return packNames;
    }

    /**
     * 将字节数组转换为十六进制字符串
     *
     * @param data 字节数组
     * @return String
     */
    public String bytesToHexString(byte[] data) {
        // Returns null for a null or empty array. Each byte is masked to 0..255 and padded to two
        // lower-case hex digits, so the bytes 10 and -1 give "0a" and "ff".
        StringBuilder stringBuilder = new StringBuilder();
        if (data == null || data.length <= 0) {
            return null;
        }
        for (int i = 0; i < data.length; i++) {
            int v = data[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * Chooses the directory the same way as getDiskCachePath and returns a File for the given name
     * inside it.
     */
    private File getDiskCacheDir(Context context, String cacheFileName) {
        String cachePath = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return new File(cachePath, cacheFileName);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Info prompt shown when export is asked for with nothing selected.
     */
    public void showPomt() {
        PromptDialog promptDialog = new PromptDialog(PhotoActivity.this);
        promptDialog.setDialogType(PromptDialog.DIALOG_TYPE_INFO)
                .setAnimationEnable(true)
                .setTitleText(R.string.tip_title)
                .setContentText(R.string.tip_select_eport)
                .setPositiveListener(R.string.tip_ok, new PromptDialog.OnPositiveListener() {
                    @Override
                    public void onClick(PromptDialog dialog) {
                        dialog.dismiss();
                    }
                }).setCancelable(false);
        promptDialog.show();
    }

    /**
     * 导出图片
     */
    public void exportPic() {
        // Copying runs off the main thread: of the two subscribeOn calls, RxJava applies the one
        // closest to the source, the new-thread scheduler. Files are copied in selection order,
        // with each index passed to TimUtil.fileCopy. A failed copy is printed and the loop
        // continues. The success dialog appears on the main thread after the whole loop, even if
        // some copies failed.
        if (findItemAdapter.getOutPaths().size() > 0) {
            Observable.just(findItemAdapter.getOutPaths())
                    .subscribeOn(Schedulers.newThread())
                    .subscribeOn(Schedulers.io())
                    .doOnNext(new Consumer<ArrayList<FileInfo>>() {
                        @Override
                        public void accept(ArrayList<FileInfo> fileEntities) throws Exception {
                            for (int a = 0; a < fileEntities.size(); a++) {
                                try {
                                    TimUtil.fileCopy(PhotoActivity.this, fileEntities.get(a).getFilePath(), a);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ArrayList<FileInfo>>() {
                        @Override
                        public void accept(ArrayList<FileInfo> fileEntities) throws Exception {
                            PromptDialog promptDialog1 = new PromptDialog(PhotoActivity.this);
                            promptDialog1.setDialogType(PromptDialog.DIALOG_TYPE_SUCCESS)
                                    .setAnimationEnable(true)
                                    .setTitleText(R.string.photo_export_success)
                                    .setContentText(R.string.photo_export_success_tip)
                                    .setPositiveListener(R.string.tip_ok, new PromptDialog.OnPositiveListener() {
                                        @Override
                                        public void onClick(PromptDialog dialog) {
                                            dialog.dismiss();
                                        }
                                    }).setCancelable(false);
                            promptDialog1.show();
                        }
                    });
        } else {
            showPomt();
        }
    }


    /**
     * Opens the system picker for images. It is started with startActivity, so no chosen item
     * comes back to this activity.
     */
    public void chooseVideo() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        startActivity(intent);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a held key counts, so holding back does not call exit
        // repeatedly.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void exit() {
        // Two back presses within 2000 ms end the app. A press at 10000 ms shows the toast and
        // stores the time. A second press at 11500 ms finishes the activity and exits the process,
        // while a second press at 12500 ms only shows the toast again.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            Toast.makeText(PhotoActivity.this, R.string.again_exit, Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();
        } else {
            finish();
            System.exit(0);
        }
    }

    /**
     * Export requires a selection. It goes straight to export when "allunlock" is not "0", or when
     * "isFree" is "1". Otherwise a payment dialog opens with the count of listed images. The two
     * Integer.valueOf calls throw NumberFormatException if their stored values are not numeric.
     */
    public void morpay() {
        if (findItemAdapter.getOutPaths().size() > 0) {
            // The selection is stored in the holder before the unlock checks, on every path that
            // has a selection.
            DataPicCheckHolder.getInstance().setData(findItemAdapter.getOutPaths());
            Integer.valueOf(SaveByteUtil.readString(PhotoActivity.this, "disamout", "8"));
            Integer.valueOf(SaveByteUtil.readString(PhotoActivity.this, "topamout", "108"));
            if (SaveByteUtil.readString(PhotoActivity.this, "allunlock", "0").equals("0")) {
                if (SaveByteUtil.readString(PhotoActivity.this, "isFree", "0").equals("1")) {
                    exportPic();
                } else {
                    new NewPayDialog(PhotoActivity.this, allArrayList.size());
                }
            } else {
                exportPic();
            }
        } else {
            showPomt();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
