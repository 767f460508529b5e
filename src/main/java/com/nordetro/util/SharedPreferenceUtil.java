/*
 * Typed save and get calls over MMKV key-value storage. Each call opens the store whose ID is
 * rootPath and reads or writes one key. The store is looked up by ID on every call, not held in a
 * field. Callers passing different rootPath values therefore work on separate stores, and a value
 * can only be read back with the same rootPath it was saved under. Saves put the value through the
 * store's SharedPreferences editor and call apply. Getters return the caller's default when the
 * key is absent.
 */
package com.nordetro.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.mmkv.MMKV;

/**
 * 存储一些简单小数据Util
 */
public class SharedPreferenceUtil {
    /**
     * Each four-argument overload forwards with isVariantSp set to true.
     */
    public static boolean saveInt(Context context, String key, int value, String rootPath) {
        return saveInt(context, key, value, rootPath, true);
    }

    public static boolean saveInt(Context context, String key, int value, String rootPath, boolean isVariantSp) {
        boolean result = false;
        // result turns true once an editor is obtained and apply is called. It does not report the
        // outcome of the write itself. The other save methods and remove follow the same pattern.
        SharedPreferences.Editor editor = MMKV.mmkvWithID(rootPath, 0).edit();
        if (editor != null) {
            editor.putInt(key, value);
            editor.apply();
            result = true;
        }
        return result;
    }

    public static float getFloat(Context context, String key, float defaultValue, String rootPath) {
        return getFloat(context, key, defaultValue, rootPath, true);
    }


    public static float getFloat(Context context, String key, float defaultValue, String rootPath, boolean isVariantSp) {
        // Returns defaultValue when the store has no entry for key.
        return MMKV.mmkvWithID(rootPath, 0).getFloat(key, defaultValue);
    }

    public static boolean saveFloat(Context context, String key, float value, String rootPath) {
        return saveFloat(context, key, value, rootPath, true);
    }

    public static boolean saveFloat(Context context, String key, float value, String rootPath, boolean isVariantSp) {
        boolean result = false;
        SharedPreferences.Editor editor = MMKV.mmkvWithID(rootPath, 0).edit();
        if (editor != null) {
            editor.putFloat(key, value);
            editor.apply();
            result = true;
        }
        return result;
    }

    public static int getInt(Context context, String key, int defaultValue, String rootPath) {
        return getInt(context, key, defaultValue, rootPath, true);
    }

    public static int getInt(Context context, String key, int defaultValue, String rootPath, boolean isVariantSp) {
        return MMKV.mmkvWithID(rootPath, 0).getInt(key, defaultValue);
    }

    public static boolean saveLong(Context context, String key, long value, String rootPath) {
        return saveLong(context, key, value, rootPath, true);
    }

    public static boolean saveLong(Context context, String key, long value, String rootPath, boolean isVariantSp) {
        boolean result = false;
        SharedPreferences.Editor editor = MMKV.mmkvWithID(rootPath, 0).edit();
        if (editor != null) {
            editor.putLong(key, value);
            editor.apply();
            result = true;
        }
        return result;
    }

    public static long getLong(Context context, String key, long defaultValue, String rootPath) {
        return getLong(context, key, defaultValue, rootPath, true);
    }

    public static long getLong(Context context, String key, long defaultValue, String rootPath, boolean isVariantSp) {
        return MMKV.mmkvWithID(rootPath, 0).getLong(key, defaultValue);
    }

    public static boolean saveBoolean(Context context, String key, boolean value, String rootPath) {
        return saveBoolean(context, key, value, rootPath, true);
    }

    public static boolean saveBoolean(Context context, String key, boolean value, String rootPath, boolean isVariantSp) {
        boolean result = false;
        SharedPreferences.Editor editor = MMKV.mmkvWithID(rootPath, 0).edit();
        if (editor != null) {
            editor.putBoolean(key, value);
            editor.apply();
            result = true;
        }
        return result;
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue, String rootPath) {
        return getBoolean(context, key, defaultValue, rootPath, true);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue, String rootPath, boolean isVariantSp) {
        return MMKV.mmkvWithID(rootPath, 0).getBoolean(key, defaultValue);
    }

    /**
     * String saves have no isVariantSp overload. value is passed to putString as given.
     */
    public static boolean saveString(Context context, String key, String value, String rootPath) {
        boolean result = false;
        SharedPreferences.Editor editor = MMKV.mmkvWithID(rootPath, 0).edit();
        if (editor != null) {
            editor.putString(key, value);
            editor.apply();
            result = true;
        }
        return result;
    }

    public static String getString(Context context, String key, String defaultValue, String rootPath) {
        return MMKV.mmkvWithID(rootPath, 0).getString(key, defaultValue);
    }

    /**
     * Checks whether the key exists, whatever its type. This separates a stored value that equals
     * the default from a key that was never saved.
     */
    public static boolean haveKey(Context context, String key, String rootPath) {
        return MMKV.mmkvWithID(rootPath, 0).contains(key);
    }

    public static boolean remove(Context context, String key, String rootPath) {
        boolean result = false;
        SharedPreferences.Editor editor = MMKV.mmkvWithID(rootPath, 0).edit();
        if (editor != null) {
            editor.remove(key);
            editor.apply();
            result = true;
        }
        return result;
    }

    public static boolean removeAll(Context context, String rootPath) {
        boolean result = false;
        SharedPreferences.Editor editor = MMKV.mmkvWithID(rootPath, 0).edit();
        if (editor != null) {
            // clear empties every key in the rootPath store only. Stores with other IDs are
            // untouched.
            editor.clear().apply();
            result = true;
        }
        return result;
    }
}
