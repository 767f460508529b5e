package com.nordetro.util;

public class DataCryptionUtil {

    static {
        // libtingleejni.so is not part of this build: nothing is loaded, and the methods refuse.
    }

    public byte[] encrypt_data(int key, byte[] origin) { throw new UnsupportedOperationException("native library tingleejni is absent"); }

    public byte[] decrypt_data(int key, byte[] remote) { throw new UnsupportedOperationException("native library tingleejni is absent"); }
}
