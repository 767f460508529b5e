/*
 * Declares static string encrypt and decrypt calls that take a Context, whose Java bodies only
 * throw absent(); loadSo() runs once when the class initializes.
 */
package com.jallarix.common.jni;

import android.content.Context;
import com.jallarix.jni.JallarixSoLoader;

/**
 * 原生方法
 */
public class GsNative {

    static {
        JallarixSoLoader.INSTANCE.loadSo();
    }

    /**
     * 加解密
     */
    public static String decryptString(Context context, String data) { throw JallarixSoLoader.INSTANCE.absent(); }
    public static String encryptString(Context context, String data) { throw JallarixSoLoader.INSTANCE.absent(); }

}
