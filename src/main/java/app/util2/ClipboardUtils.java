/*
 * Copies text to the system clipboard through the application context from AppContextHolder;
 * copyText only forwards to copyTextApi11.
 */
package app.util2;

import android.annotation.TargetApi;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

public class ClipboardUtils {

    /**
     * 复制文本到剪切板
     *
     * @param text      文本
     */
    public static void copyText(String text) {
        copyTextApi11(text);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void copyTextApi11(String text) {
        // setText replaces the current clip with the given plain text.
        ClipboardManager cm = (ClipboardManager) AppContextHolder.INSTANCE.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(text);
    }
}
