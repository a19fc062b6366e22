package com.calbetix.picpro.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats timestamps for the picture library rows.
 */
public class TimeUtil {
    /**
     * Holds no state, so this one shared instance serves every caller on any thread.
     */
    private static final TimeUtil INSTANCE = new TimeUtil();

    public static TimeUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Milliseconds since the epoch as local "yyyy-MM-dd HH:mm", e.g. "2024-03-05 14:07".
     */
    public String getDateToString(long millis) {
        // A new format each call: SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
    }
}
