package com.jallarix.common.jni;

import android.content.Context;

public class GsCryption {

    static {
        // This runs once at class initialization, before any native method here.
        SoLoader.INSTANCE.loadSo();
    }

    public native void encryptData(Context context, byte[] data, int length);
    public native void decryptData(Context context, byte[] data, int length);
    public static native String getApiKey(Context context);
}
