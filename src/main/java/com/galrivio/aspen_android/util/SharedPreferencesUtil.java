/*
 * Static typed accessors over the private preferences file named by FILE_NAME. Each call looks the
 * file up again through the given Context, and getters return defValue when the key is absent.
 * Putters use apply(), which updates the values in memory at once and writes them to disk in the
 * background. Reading a key with a getter of a type other than the one it was stored with throws
 * ClassCastException.
 */
package com.galrivio.aspen_android.util;

import android.content.Context;
import android.content.SharedPreferences;

/** Typed get/put over the app's single preferences file. */
public class SharedPreferencesUtil {
    private static final String FILE_NAME = "aspen";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void putFloat(Context context, String key, float value) {
        sp(context).edit().putFloat(key, value).apply();
    }

    public static float getFloat(Context context, String key, float defValue) {
        return sp(context).getFloat(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }
}
