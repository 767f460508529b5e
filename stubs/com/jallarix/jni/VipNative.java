// Stand-in for the app's native Pro (VIP) check (com.jallarix.jni.VipNative in the app's own .so
// library, which is not part of the source): without it no Pro status can be verified, so every
// answer is "not Pro": not Pro, never had Pro (expiry 0), not permanent.
package com.jallarix.jni;

import android.content.Context;

public final class VipNative {

    private VipNative() {
    }

    public static boolean isVip(Context context, int appType) {
        return false;
    }

    /** The same check for callers that pass a key instead of a context. */
    public static boolean isVip(String key, int appType) {
        return false;
    }

    /** The Pro expiry time; 0 means never Pro. */
    public static long getVipExpireDate(Context context, int appType) {
        return 0L;
    }

    public static long getVipExpireDate(String key, int appType) {
        return 0L;
    }

    public static boolean isVipValidPermanently(Context context, long expireDate) {
        return false;
    }
}
