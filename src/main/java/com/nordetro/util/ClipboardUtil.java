/*
 * Reads and writes plain text on the system clipboard through the context held by ContextHolder,
 * choosing at run time by API level between android.content.ClipboardManager and the older
 * android.text.ClipboardManager.
 */
package com.nordetro.util;

import android.annotation.TargetApi;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

public class ClipboardUtil {

    //for Api>=11
    @TargetApi(11)
    public static String getClipboardText(){
        ClipboardManager clip = (ClipboardManager)ContextHolder.INSTANCE.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        CharSequence text = clip.getText();
        // An empty clipboard, where getText returns null, comes back as an empty string rather
        // than null.
        return text == null ? "" : text.toString();
    }

    @TargetApi(11)
    public static void setClipboardText(String text){
        ClipboardManager clip = (ClipboardManager)ContextHolder.INSTANCE.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clip.setText(text);
    }

    public static String getLegacyClipboardText(){
        android.text.ClipboardManager clip = (android.text.ClipboardManager)ContextHolder.INSTANCE.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        CharSequence text = clip.getText();
        return text == null ? "" : text.toString();
    }

    public static void setLegacyClipboardText(String text){
        android.text.ClipboardManager clip = (android.text.ClipboardManager)ContextHolder.INSTANCE.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clip.setText(text);
    }

    public static void copy(String text){
        // The test is strictly greater than HONEYCOMB (11): on API 11 itself the legacy manager is
        // used, and from 12 up the newer one.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB){
            setClipboardText(text);
        } else {
            setLegacyClipboardText(text);
        }
    }

    public static String paste(){
        // Same split as copy, so text written by copy is read back through the same manager.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB){
            return getClipboardText();
        }
        return getLegacyClipboardText();
    }
}
