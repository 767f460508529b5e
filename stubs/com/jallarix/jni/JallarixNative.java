// Stand-in for the app's native key and string cipher (com.jallarix.jni.JallarixNative in the app's
// own .so library, which is not part of the source): it holds no key and decodes nothing. The api
// key is empty (the local server checks no signature); encryptString and decryptString refuse by
// giving an empty string, which their caller treats as "no stored account".
package com.jallarix.jni;

import android.content.Context;

public final class JallarixNative {

    private JallarixNative() {
    }

    public static String getApiKey(Context context) {
        return "";
    }

    public static String encryptString(Context context, String data) {
        return "";
    }

    public static String decryptString(Context context, String data) {
        return "";
    }
}
