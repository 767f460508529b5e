package com.nordetro.util;

public class DataCryptionUtil {

    static {
        // Runs on first use of the class, before either native method can be called. A missing
        // library fails here with UnsatisfiedLinkError.
        System.loadLibrary("tingleejni");
    }

    public native byte[] encrypt_data(int key, byte[] origin);

    public native byte[] decrypt_data(int key, byte[] remote);
}
