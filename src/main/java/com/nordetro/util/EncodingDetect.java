package com.nordetro.util;

import O0000o0O.O00000Oo.O000000o.O000000o.O00000o0_2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public class EncodingDetect {

    public static String getJavaEncode(InputStream is) {
        BytesEncodingDetect bytesEncodingDetect = new BytesEncodingDetect();
        // The platform default charset is returned when reading the stream throws IOException.
        String javaEncode = Charset.defaultCharset().name();
        try {
            byte[] bytes = O00000o0_2.O000000o(is);
            int languageCode = bytesEncodingDetect.detectEncoding(bytes);
            // The detector's result is used directly as an index into Encoding.javaname, so it
            // must stay within that table.
            javaEncode = Encoding.javaname[languageCode];
        } catch (IOException e) {
            e.printStackTrace();
        }
        return javaEncode;
    }

    public static String getJavaEncode(String url){
        BytesEncodingDetect bytesEncodingDetect = new BytesEncodingDetect();
        File file = new File(url);
        // Unlike the stream variant, this one has no fallback charset.
        int languageCode = bytesEncodingDetect.detectEncoding(file);
        return Encoding.javaname[languageCode];
    }
}
