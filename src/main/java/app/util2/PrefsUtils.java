package app.util2;

import android.content.SharedPreferences;

import com.tencent.mmkv.MMKV;

/**
 * Thin wrapper over MMKV; each store name is an MMKV instance ID. MMKV must be initialized before
 * any call.
 */
public class PrefsUtils {

    /**
     * Evaluated at class load, so the application context must already exist. Public and mutable:
     * reassigning it redirects every overload without a store name.
     */
    public static String prefsName = AppContextHolder.INSTANCE.getAppContext().getPackageName() + ".prefs";

    /**
     * 移除某Key值已经对应的值
     *
     * @param key 键
     * @return 是否移除成功
     */
    public static boolean remove(String key) {
        return removeKey(key, prefsName);
    }

    /**
     * 读取布尔值
     *
     * @param key        键
     * @param defaultVal 默认内容
     * @return 取出的内容
     */
    public static boolean getBoolean(String key, boolean defaultVal) {
        return getBoolean(key, defaultVal, prefsName);
    }

    /**
     * 读取布尔值
     *
     * @param key        键
     * @param defaultVal 默认内容
     * @param fileName   存储名字
     * @return 取出的内容
     */
    public static boolean getBoolean(String key, boolean defaultVal, String fileName) {
        // The instance is looked up on each call; a missing key returns defaultVal.
        MMKV mmkv = MMKV.mmkvWithID(fileName, 0);
        return mmkv.getBoolean(key, defaultVal);
    }

    /**
     * 读取整数
     *
     * @param key        键
     * @param defaultVal 默认内容
     * @return 取出的内容
     */
    public static int getInt(String key, int defaultVal) {
        return getInt(key, defaultVal, prefsName);
    }

    /**
     * 读取整数
     *
     * @param key        键
     * @param defaultVal 默认内容
     * @param fileName   存储名字
     * @return 取出的内容
     */
    public static int getInt(String key, int defaultVal, String fileName) {
        MMKV mmkv = MMKV.mmkvWithID(fileName, 0);
        return mmkv.getInt(key, defaultVal);
    }

    /**
     * 读取长整数
     *
     * @param key          键
     * @param defaultVal   默认内容
     * @param prefsName    存储名字
     * @return 取出的内容
     */
    public static long getLong(String key, long defaultVal, String prefsName) {
        // The parameter shadows the static prefsName here, as in getString, putInt and putLong
        // with a store name.
        MMKV mmkv = MMKV.mmkvWithID(prefsName, 0);
        return mmkv.getLong(key, defaultVal);
    }

    /**
     * 读取长整数
     *
     * @param key          键
     * @param defaultVal   默认内容
     * @return 取出的内容
     */
    public static long getLong(String key, long defaultVal) {
        return getLong(key, defaultVal, prefsName);
    }

    /**
     * 读取字符串
     *
     * @param key          键
     * @param defaultVal   默认内容
     * @return 取出的内容
     */
    public static String getString(String key, String defaultVal) {
        return getString(key, defaultVal, prefsName);
    }

    /**
     * 读取字符串
     *
     * @param key          键
     * @param defaultVal   默认内容
     * @param prefsName    存储名字
     * @return 取出的内容
     */
    public static String getString(String key, String defaultVal, String prefsName) {
        MMKV mmkv = MMKV.mmkvWithID(prefsName, 0);
        // defaultVal may be null, and is then returned for a missing key.
        return mmkv.getString(key, defaultVal);
    }

    /**
     * 移除某Key值已经对应的值
     *
     * @param key      键
     * @param fileName 存储名字
     * @return 是否移除成功
     */
    public static boolean removeKey(String key, String fileName) {
        // True only means an editor existed and the removal was applied; it does not show the key
        // was present.
        SharedPreferences.Editor editor = MMKV.mmkvWithID(fileName, 0).edit();
        if (editor != null) {
            editor.remove(key);
            editor.apply();
            return true;
        }
        return false;
    }

    public static boolean putBoolean(String key, boolean object) {
        return putBoolean(key, object, prefsName);
    }

    /**
     * 保存布尔值
     *
     * @param key      键
     * @param object   内容
     * @param fileName 存储名字
     * @return 保存成功否
     */
    public static boolean putBoolean(String key, boolean object, String fileName) {
        // The return value reports only that an editor was obtained, as in every put method, not
        // that the value reached storage.
        SharedPreferences.Editor editor = MMKV.mmkvWithID(fileName, 0).edit();
        if (editor != null) {
            editor.putBoolean(key, object);
            editor.apply();
            return true;
        }
        return false;
    }

    /**
     * 保存整数
     *
     * @param key    键
     * @param object 内容
     * @param prefsName 存储名字
     * @return 保存成功否
     */
    public static boolean putInt(String key, int object, String prefsName) {
        SharedPreferences.Editor editor = MMKV.mmkvWithID(prefsName, 0).edit();
        if (editor != null) {
            editor.putInt(key, object);
            editor.apply();
            return true;
        }
        return false;
    }

    /**
     * 保存整数
     *
     * @param key      键
     * @param object   内容
     * @return 保存成功否
     */
    public static boolean putInt(String key, int object) {
        return putInt(key, object, prefsName);
    }

    /**
     * 保存长整数
     *
     * @param key      键
     * @param object   内容
     * @return 保存成功否
     */
    public static boolean putLong(String key, long object) {
        return putLong(key, object, prefsName);
    }

    /**
     * 保存长整数
     *
     * @param key      键
     * @param object   内容
     * @param prefsName 存储名字
     * @return 保存成功否
     */
    public static boolean putLong(String key, long object, String prefsName) {
        SharedPreferences.Editor editor = MMKV.mmkvWithID(prefsName, 0).edit();
        if (editor != null) {
            editor.putLong(key, object);
            editor.apply();
            return true;
        }
        return false;
    }

    /**
     * 保存字符串
     *
     * @param key      键
     * @param value   内容
     * @param fileName 存储名字
     * @return 保存成功否
     */
    public static boolean putString(String key, String value, String fileName) {
        SharedPreferences.Editor editor = MMKV.mmkvWithID(fileName, 0).edit();
        if (editor != null) {
            editor.putString(key, value);
            editor.apply();
            return true;
        }
        return false;
    }

    /**
     * 保存字符串
     *
     * @param key      键
     * @param value   内容
     * @return 保存成功否
     */
    public static boolean putString(String key, String value) {
        return putString(key, value, prefsName);
    }
}
