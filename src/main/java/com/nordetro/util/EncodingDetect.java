package com.nordetro.util;

import app.download.EncodingDetector;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public class EncodingDetect {

    public static String getJavaEncode(InputStream is) {
        // The bytes are read and the stream reset by the detector, so callers pass a mark-supporting stream.
        try {
            return EncodingDetector.INSTANCE.detect(is);
        } catch (IOException e) {
            e.printStackTrace();
            return Charset.defaultCharset().name();
        }
    }

    public static String getJavaEncode(String url){
        try (InputStream is = new java.io.BufferedInputStream(new java.io.FileInputStream(new File(url)))) {
            return getJavaEncode(is);
        } catch (IOException e) {
            e.printStackTrace();
            return Charset.defaultCharset().name();
        }
    }
}
