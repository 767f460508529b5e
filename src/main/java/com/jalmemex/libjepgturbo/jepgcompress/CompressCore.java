package com.jalmemex.libjepgturbo.jepgcompress;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

public class CompressCore {

    // libjpeg/libbitherjni are not part of this build: nothing is loaded, and compressBitmap writes
    // the JPEG with the platform's encoder.

    /**
     * Width and height are read from the bitmap itself, and the path is passed as bytes in the
     * platform default charset.
     */
    public static String compress(Bitmap bmp, int quality, String compressPath, boolean optimize) {
        return compressBitmap(bmp, bmp.getWidth(), bmp.getHeight(), quality, compressPath.getBytes(), optimize);
    }

    /**
     * Gives "1" when the file was written, "0" otherwise.
     */
    private static String compressBitmap(Bitmap bitmap, int w, int h, int quality, byte[] fileName, boolean optimize) {
        try (FileOutputStream out = new FileOutputStream(new String(fileName))) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out) ? "1" : "0";
        } catch (IOException e) {
            return "0";
        }
    }
}
