package com.jalmemex.libjepgturbo.jepgcompress;

import android.graphics.Bitmap;

public class CompressCore {

    // libjpeg/libbitherjni are not part of this build: nothing is loaded, and compress refuses.

    /**
     * Width and height are read from the bitmap itself, and the path is passed as bytes in the
     * platform default charset.
     */
    public static String compress(Bitmap bmp, int quality, String compressPath, boolean optimize) {
        if (bmp != null) throw new UnsupportedOperationException("native library bitherjni is absent");
        return compressBitmap(bmp, bmp.getWidth(), bmp.getHeight(), quality, compressPath.getBytes(), optimize);
    }

    private static native String compressBitmap(Bitmap bitmap, int w, int h, int quality, byte[] fileName, boolean optimize);
}
