/*
 * Declares byte-array encrypt and decrypt calls plus a static API-key getter, whose Java bodies
 * only throw absent(); the static block calls loadSo() at class initialization.
 */
package com.jallarix.common.jni;

import android.content.Context;
import com.jallarix.jni.JallarixSoLoader;

public class GsCryption {

    static {
        JallarixSoLoader.INSTANCE.loadSo();
    }

    public void encryptData(Context context, byte[] data, int length) { throw JallarixSoLoader.INSTANCE.absent(); }
    public void decryptData(Context context, byte[] data, int length) { throw JallarixSoLoader.INSTANCE.absent(); }
    public static String getApiKey(Context context) { throw JallarixSoLoader.INSTANCE.absent(); }
}
