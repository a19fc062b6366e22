package com.calbetix.picpro.bean;

import android.os.Environment;

/**
 * Shared state between screens: ZPOS is the processing mode (0 zoom, 1 colourise, 2 stretch,
 * 3 dehaze, 4 colour enhance, 5 deblur, 9 library preview); PATH is the app's picture folder.
 */
public class ZFParm {
    /**
     * Stays 0 (zoom) until a screen sets it.
     */
    public static int ZPOS;
    /**
     * Computed once, when the class loads.
     */
    public static String PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/APicture";
}
