/*
 * Stores string settings in one private SharedPreferences file; the fixed file name means every
 * caller shares the same keys.
 */
package com.calbetix.picpro.util;

import android.content.Context;

/**
 * Small key-value settings shared by both parts of the app.
 */
public class SaveByteUtil {
    private static final String NAME = "picpro";

    public static String readString(Context context, String key, String def) {
        // Returns def when the key has no stored value.
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, def);
    }

    public static void saveString(Context context, String key, String value) {
        // apply() updates memory at once and writes to disk later.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
