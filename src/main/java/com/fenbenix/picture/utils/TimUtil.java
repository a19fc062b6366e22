package com.fenbenix.picture.utils;

import android.content.Context;
import android.os.Environment;

import com.tamsiree.rxkit.RxFileTool;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * Copies of recovered pictures: the export into the folder photo_export_success_tip names
 * (external storage/APicture), and the per-order cache OrderItemAdapter.exportPic reads.
 */
public class TimUtil {
    private static final String EXPORT_FOLDER = "APicture";

    /**
     * Copies path into external storage/APicture under a new name: time_index plus the
     * picture's extension (carved .bat, .0 and sns caches become .jpg); a taken name gets _1, _2...
     */
    public static void fileCopy(Context context, String path, int index) throws Exception {
        File src = new File(path);
        File dir = new File(Environment.getExternalStorageDirectory(), EXPORT_FOLDER);
        // A millisecond time plus the index keeps names from one batch apart: 1700000000000_0,
        // 1700000000000_1.
        String base = System.currentTimeMillis() + "_" + index;
        String ext = exportExtension(src.getName());
        File dest = new File(dir, base + ext);
        // Probes _1, _2... until a name is free, so an earlier export is never overwritten.
        for (int n = 1; dest.exists(); n++) {
            dest = new File(dir, base + "_" + n + ext);
        }
        copy(src, dest);
    }

    /**
     * Copies path into <disk cache dir>/<orderId>/ keeping its name (so its suffix stays one
     * OrderItemAdapter lists); a taken name gets a 1_, 2_... prefix.
     */
    public static void fileBeforeCopy(Context context, String path, String orderId) throws Exception {
        File src = new File(path);
        // Trimming means " 42" and "42" share one order folder.
        File dir = new File(getDiskCacheDir(context) + File.separator + orderId.trim());
        File dest = new File(dir, src.getName());
        for (int n = 1; dest.exists(); n++) {
            dest = new File(dir, n + "_" + src.getName());
        }
        copy(src, dest);
    }

    /**
     * Only .png, .jpeg and .heic survive, in lower case. Anything else, or no dot at all, becomes
     * .jpg: "a.PNG" → ".png", "x.bat" → ".jpg".
     */
    private static String exportExtension(String name) {
        String lower = name.toLowerCase(Locale.US);
        int dot = lower.lastIndexOf('.');
        String ext = dot >= 0 ? lower.substring(dot) : "";
        if (ext.equals(".png") || ext.equals(".jpeg") || ext.equals(".heic")) {
            return ext;
        }
        return ".jpg";
    }

    // Same choice as OrderItemAdapter.getDiskCacheDir.
    private static String getDiskCacheDir(Context context) {
        // External cache when storage is mounted or built in; the app's internal cache otherwise.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            return context.getExternalCacheDir().getPath();
        }
        return context.getCacheDir().getPath();
    }

    // RxFileTool.copyFile makes the folder; callers catch the failure.
    private static void copy(File src, File dest) throws IOException {
        // copyFile reports failure through its return value, so it is turned into an exception
        // here; otherwise a failed copy would pass silently.
        if (!RxFileTool.copyFile(src.getPath(), dest.getPath())) {
            throw new IOException("cannot copy " + src + " to " + dest);
        }
    }
}
