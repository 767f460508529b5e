/*
 * Wraps Android SharedPreferences with typed getters and setters, by default on a private file
 * named after the app package, and builds ad-related storage on top of them. Each primitive
 * overload opens the preferences file on every call and writes through apply(). The ad config and
 * the dialog-ad list are stored as strings passed through AesCrypt with DPW, then kept in static
 * caches that the save methods overwrite and the getters fill lazily. Timestamps, a channel, the
 * last shown ad id and a load counter are plain entries under the Key constants.
 */
package com.qq.e.a.u;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.qq.e.a.m.AdConfig;
import com.qq.e.a.m.DialogAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

public class SUtil {
    /**
     * CH.context is read during class initialization, so it must be non-null before any SUtil
     * member is first touched.
     */
    public static String DefaultPrefsName = CH.context.getPackageName() + ".prefs";

    /**
     * Preference keys for the ad helpers below; changing a value leaves data saved under the old
     * key unread.
     */
    private static String KeyChannel = "Chl";
    private static String KeyLoadIndex = "LIndex";
    private static String KeyAdLastShowTime = "AdLShowTime";
    private static String KeyAdLastShowObjId = "AdLShowObjId";
    private static String KeyRequestAdListTime = "ReqAdLsTime";
    /**
     * Second argument to every AesCrypt.encrypt and AesCrypt.decrypt call in this class, used for
     * both the ad config and the dialog-ad list.
     */
    private static String DPW = "PLACEHOLDER_KEY_";
    private static String KeyDialogAds = "DAds";
    /**
     * Null means not loaded yet; getDialogAds always replaces null with a list, while
     * saveDialogAds can set it back to null.
     */
    private static List<DialogAd> mListCaches = null;
    private static String KeyRequestAdConfigTime = "ReqAdConfTime";
    private static String KeyAdConfig = "AdConf";
    /**
     * Stays null until a stored value decodes to a non-null config or saveAdConfig sets one.
     */
    @Nullable
    private static AdConfig adConfig = null;

    /**
     * The overloads without prefsName forward to the prefsName versions with DefaultPrefsName.
     */
    public static boolean getBoolean(String key, boolean defValue) {
        return getBoolean(key, defValue, DefaultPrefsName);
    }

    public static float getFloat(String key, float defValue) {
        return getFloat(key, defValue, DefaultPrefsName);
    }

    public static int getInt(String key, int defValue) {
        return getInt(key, defValue, DefaultPrefsName);
    }

    public static long getLong(String key, long defValue) {
        return getLong(key, defValue, DefaultPrefsName);
    }

    public static String getString(String key, String defValue) {
        return getString(key, defValue, DefaultPrefsName);
    }

    public static Set<String> getStringSet(String key, Set<String> defValue) {
        return getStringSet(key, defValue, DefaultPrefsName);
    }

    public static boolean haveKey(String key) {
        return haveKey(key, DefaultPrefsName);
    }

    public static boolean remove(String key) {
        return remove(key, DefaultPrefsName);
    }

    public static boolean removeAll() {
        return removeAll(DefaultPrefsName);
    }

    public static boolean saveBoolean(String key, boolean value) {
        return saveBoolean(key, value, DefaultPrefsName);
    }

    public static boolean saveFloat(String key, float value) {
        return saveFloat(key, value, DefaultPrefsName);
    }

    public static boolean saveInt(String key, int value) {
        return saveInt(key, value, DefaultPrefsName);
    }

    public static boolean saveLong(String key, long value) {
        return saveLong(key, value, DefaultPrefsName);
    }

    public static boolean saveString(String key, String value) {
        return saveString(key, value, DefaultPrefsName);
    }

    public static boolean saveStringSet(String key, Set<String> value) {
        return saveStringSet(key, value, DefaultPrefsName);
    }

    /**
     * Each read returns defValue when the key is absent; a value stored under the key with another
     * type makes the getter throw ClassCastException, e.g. getLong on a key written by saveInt.
     */
    public static boolean getBoolean(String key, boolean defValue, String prefsName) {
        return CH.context.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static float getFloat(String key, float defValue, String prefsName) {
        return CH.context.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE).getFloat(key, defValue);
    }

    public static int getInt(String key, int defValue, String prefsName) {
        return CH.context.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE).getInt(key, defValue);
    }

    public static long getLong(String key, long defValue, String prefsName) {
        return CH.context.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE).getLong(key, defValue);
    }

    public static String getString(String key, String defValue, String prefsName) {
        return CH.context.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static Set<String> getStringSet(String key, Set<String> defValue, String prefsName) {
        return CH.context.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE).getStringSet(key, defValue);
    }

    public static boolean haveKey(String key, String prefsName) {
        return CH.context.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE).contains(key);
    }

    /**
     * Returns true whenever an editor was obtained; apply() updates the in-memory preferences at
     * once and writes to disk in the background without reporting failure, so true does not mean
     * the change reached storage.
     */
    public static boolean remove(String key, String prefsName) {
        SharedPreferences sharedPrefs = CH.context.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);
        @SuppressLint("CommitPrefEdits") SharedPreferences.Editor editor = sharedPrefs.edit();
        if (editor != null) {
            editor.remove(key);
            editor.apply();
            return true;
        }
        return false;
    }

    /**
     * clear() drops every key in the file, including the ad config and dialog ads for
     * DefaultPrefsName, but not the static caches, which keep serving their old values.
     */
    public static boolean removeAll(String prefsName) {
        SharedPreferences sharedPrefs = CH.context.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);
        @SuppressLint("CommitPrefEdits") SharedPreferences.Editor editor = sharedPrefs.edit();
        if (editor != null) {
            editor.clear().apply();
            return true;
        }
        return false;
    }

    /**
     * The save methods share one pattern: queue the put with apply() and report true once an
     * editor exists.
     */
    public static boolean saveBoolean(String key, boolean value, String prefsName) {
        SharedPreferences sharedPrefs = CH.context.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);
        @SuppressLint("CommitPrefEdits") SharedPreferences.Editor editor = sharedPrefs.edit();
        if (editor != null) {
            editor.putBoolean(key, value);
            editor.apply();
            return true;
        }
        return false;
    }

    public static boolean saveFloat(String key, float value, String prefsName) {
        SharedPreferences sharedPrefs = CH.context.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);
        @SuppressLint("CommitPrefEdits") SharedPreferences.Editor editor = sharedPrefs.edit();
        if (editor != null) {
            editor.putFloat(key, value);
            editor.apply();
            return true;
        }
        return false;
    }

    public static boolean saveInt(String key, int value, String prefsName) {
        SharedPreferences sharedPrefs = CH.context.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);
        @SuppressLint("CommitPrefEdits") SharedPreferences.Editor editor = sharedPrefs.edit();
        if (editor != null) {
            editor.putInt(key, value);
            editor.apply();
            return true;
        }
        return false;
    }

    public static boolean saveLong(String key, long value, String prefsName) {
        SharedPreferences sharedPrefs = CH.context.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);
        @SuppressLint("CommitPrefEdits") SharedPreferences.Editor editor = sharedPrefs.edit();
        if (editor != null) {
            editor.putLong(key, value);
            editor.apply();
            return true;
        }
        return false;
    }

    public static boolean saveString(String key, String value, String prefsName) {
        SharedPreferences sharedPrefs = CH.context.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);
        @SuppressLint("CommitPrefEdits") SharedPreferences.Editor editor = sharedPrefs.edit();
        if (editor != null) {
            editor.putString(key, value);
            editor.apply();
            return true;
        }
        return false;
    }

    public static boolean saveStringSet(String key, Set<String> value, String prefsName) {
        SharedPreferences sharedPrefs = CH.context.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);
        @SuppressLint("CommitPrefEdits") SharedPreferences.Editor editor = sharedPrefs.edit();
        if (editor != null) {
            editor.putStringSet(key, value);
            editor.apply();
            return true;
        }
        return false;
    }

    /**
     * Loads lazily by decrypting the stored string and parsing it with fromTbString. A missing or
     * empty entry, an exception or a null parse result leaves adConfig null, so the next call
     * reads storage again.
     */
    @Nullable
    public static AdConfig getAdConfig() {
        if (adConfig == null) {
            try {
                String json = SUtil.getString(KeyAdConfig, "");
                if (!TextUtils.isEmpty(json)) {
                    String adConfigJson = AesCrypt.decrypt(json, DPW);
                    adConfig = AdConfig.Companion.fromTbString(adConfigJson);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return adConfig;
    }

    @Nullable
    public static String getAdLastShowObjId() {
        // Null when nothing was saved or after saveAdLastShowObjId(null).
        return SUtil.getString(KeyAdLastShowObjId, null);
    }

    public static long getAdLastShowTime() {
        // Gives 0 until saveAdLastShowTime has run once.
        return SUtil.getLong(KeyAdLastShowTime, 0);
    }

    @Nullable
    public static String getChannel() {
        return SUtil.getString(KeyChannel, null);
    }

    /**
     * Unlike getAdConfig, an empty or failed load is cached as an empty list, so storage is read
     * again only after saveDialogAds sets the cache to null.
     */
    public static List<DialogAd> getDialogAds() {
        if (mListCaches == null) {
            try {
                String json = SUtil.getString(KeyDialogAds, "");
                if (!TextUtils.isEmpty(json)) {
                    String dialogAdsJson = AesCrypt.decrypt(json, DPW);
                    JSONArray jsonArray = new JSONArray(dialogAdsJson);
                    // The list is assigned before the loop, so if the loop throws at index 2 the
                    // cache keeps whatever was added for indexes 0 and 1.
                    mListCaches = new ArrayList<>(jsonArray.length());
                    for (int i = 0, length = jsonArray.length(); i < length; i++) {
                        String jo = jsonArray.optString(i);
                        DialogAd dialogAd = DialogAd.Companion.fromJson(jo);
                        // Elements for which fromJson gives null are dropped, so the list can be
                        // shorter than the stored array.
                        if (dialogAd != null) {
                            mListCaches.add(dialogAd);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Makes the return non-null even when nothing is stored or loading failed.
            if (mListCaches == null) {
                mListCaches = new ArrayList<>(1);
            }
        }
        return mListCaches;
    }

    /**
     * Returns the stored counter and persists it plus one: the first call returns 0 and stores 1,
     * the next returns 1 and stores 2.
     */
    public static long getLoadIndexAndAdd() {
        long loadIndex = SUtil.getLong(KeyLoadIndex, 0);
        SUtil.saveLong(KeyLoadIndex, loadIndex + 1);
        return loadIndex;
    }

    public static long getRequestAdConfigTime() {
        return SUtil.getLong(KeyRequestAdConfigTime, 0);
    }

    public static long getRequestAdListTime() {
        return SUtil.getLong(KeyRequestAdListTime, 0);
    }

    /**
     * The cache is set before encoding, so getAdConfig returns this object in this process even if
     * encrypting or storing throws; null clears both the cache and the stored entry.
     */
    public static void saveAdConfig(@Nullable AdConfig adConfig) {
        SUtil.adConfig = adConfig;
        if (adConfig != null) {
            try {
                String adConfigJson = AdConfig.Companion.toTbString(adConfig);
                String json = AesCrypt.encrypt(adConfigJson, DPW);
                SUtil.saveString(KeyAdConfig, json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            SUtil.remove(KeyAdConfig);
        }
    }

    /**
     * Only the ad's object id is kept; null removes the entry.
     */
    public static void saveAdLastShowObjId(@Nullable DialogAd dialogAd) {
        if (dialogAd != null) {
            SUtil.saveString(KeyAdLastShowObjId, dialogAd.getObjectId());
        } else {
            SUtil.remove(KeyAdLastShowObjId);
        }
    }

    /**
     * A null argument records the current time in milliseconds.
     */
    public static void saveAdLastShowTime(@Nullable Long l) {
        SUtil.saveLong(KeyAdLastShowTime, l == null ? System.currentTimeMillis() : l);
    }

    /**
     * Null and empty strings both remove the key rather than store an empty channel.
     */
    public static void saveChannel(@Nullable String channel) {
        if (!TextUtils.isEmpty(channel)) {
            SUtil.saveString(KeyChannel, channel);
        } else {
            SUtil.remove(KeyChannel);
        }
    }

    /**
     * The given list becomes the cache by reference. A null list sets the cache to null but still
     * stores an encrypted empty array, so the next getDialogAds decodes it and returns an empty
     * list.
     */
    public static void saveDialogAds(List<DialogAd> listAds) {
        SUtil.mListCaches = listAds;
        try {
            JSONArray jsonArray = new JSONArray();
            if (listAds != null) {
                // If converting an element throws, e.g. on a null element, nothing is stored,
                // while the cache already holds listAds.
                for (DialogAd listAd : listAds) jsonArray.put(listAd.toJson());
            }
            String json = AesCrypt.encrypt(jsonArray.toString(), DPW);
            SUtil.saveString(KeyDialogAds, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Read back by getRequestAdConfigTime, which gives 0 before the first save.
     */
    public static void saveRequestAdConfigTime() {
        SUtil.saveLong(KeyRequestAdConfigTime, System.currentTimeMillis());
    }

    /**
     * Read back by getRequestAdListTime, which gives 0 before the first save.
     */
    public static void saveRequestAdListTime() {
        SUtil.saveLong(KeyRequestAdListTime, System.currentTimeMillis());
    }
}
