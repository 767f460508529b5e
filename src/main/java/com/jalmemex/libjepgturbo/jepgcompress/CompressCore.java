package com.jalmemex.libjepgturbo.jepgcompress;

import android.graphics.Bitmap;

public class CompressCore {

    static {
        try {
            System.loadLibrary("jpeg");
            System.loadLibrary("bitherjni");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Width and height are read from the bitmap itself, and the path is passed as bytes in the
     * platform default charset.
     */
    public static String compress(Bitmap bmp, int quality, String compressPath, boolean optimize) {
        return compressBitmap(bmp, bmp.getWidth(), bmp.getHeight(), quality, compressPath.getBytes(), optimize);
    }

    private static native String compressBitmap(Bitmap bitmap, int w, int h, int quality, byte[] fileName, boolean optimize);
}
