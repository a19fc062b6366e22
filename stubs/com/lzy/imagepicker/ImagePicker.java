// Stand-in for the ImagePicker library's ImagePicker: its settings singleton and result constants.
package com.lzy.imagepicker;

public class ImagePicker {

    public static final int RESULT_CODE_ITEMS = 1004;
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";

    private static ImagePicker instance;

    // The stand-in picker returns the one picture tapped, uncropped: what every caller asks
    // for with setMultiMode(false) and setCrop(false).
    private boolean multiMode = true;
    private boolean crop = true;

    public static synchronized ImagePicker getInstance() {
        if (instance == null) {
            instance = new ImagePicker();
        }
        return instance;
    }

    public void setMultiMode(boolean multiMode) {
        this.multiMode = multiMode;
    }

    public void setCrop(boolean crop) {
        this.crop = crop;
    }
}
