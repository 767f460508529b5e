package com.jallarix.common.jni;

import android.content.Context;

/**
 * 原生方法
 */
public class GsNative {

    static {
        // The shared library is loaded before any native method below can run.
        SoLoader.INSTANCE.loadSo();
    }

    /**
     * 加解密
     */
    public static native String decryptString(Context context, String data);
    public static native String encryptString(Context context, String data);

}
