/*
 * Asks the Android media scanner to index files, expanding directories into the files beneath
 * them. getInstance lazily creates one shared instance under a class lock, and scanFile wraps one
 * existing path in a list for scanFiles. scanFiles starts a new ScanConnection on each call. Each
 * connection collects every regular file into pendingFiles before connecting. The connected
 * callback and each completion callback then call scanNext, so files are scanned strictly one
 * after another, and the connection disconnects when the queue is empty.
 */
package app.util2;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaScanner {
    public static volatile MediaScanner instance = null;

    public static MediaScanner getInstance() {
        synchronized (MediaScanner.class) {
            if (instance == null) {
                instance = new MediaScanner();
            }
        }

        return instance;
    }

    public void scanFile(ScanItem si) {
        if (si != null && !TextUtils.isEmpty(si.path)) {
            if (new File(si.path).exists()) {
                List<ScanItem> list = new ArrayList<>(1);
                list.add(si);
                scanFiles(list);
            }
        }
    }

    public void scanFiles(List<ScanItem> list) {
        ScanConnection conn = new ScanConnection(list);
        conn.start();
    }

    public static class ScanConnection implements MediaScannerConnection.MediaScannerConnectionClient {
        public List<ScanItem> files;

        public MediaScannerConnection scanner;

        public List<ScanItem> pendingFiles = null;

        public ScanConnection(List<ScanItem> list) {
            this.files = list;

            scanner = new MediaScannerConnection(AppContextHolder.INSTANCE.getAppContext(), this);
        }

        /**
         * Walks depth-first: a regular file is queued as is, and each child of a directory
         * inherits the parent's mimeType. An empty or unlistable directory adds nothing.
         * pendingFiles must already be set, as start does.
         */
        public final void collectFiles(ScanItem si) {
            File file = new File(si.path);
            if (file.isFile()) {
                pendingFiles.add(si);
                return;
            }

            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (File f : files) {
                    ScanItem si2 = new ScanItem(f.getAbsolutePath(), si.mimeType);
                    collectFiles(si2);
                }
            }
        }

        /**
         * A null or empty list opens no connection. Collection is finished before connect(), so
         * the queue is complete when onMediaScannerConnected runs.
         */
        public void start() {
            if (files != null && !files.isEmpty()) {
                pendingFiles = new ArrayList<>();
                for (ScanItem si : files) {
                    collectFiles(si);
                }

                scanner.connect();

                Logger.INSTANCE.d("= mediaScanConn.connectHandMic " + pendingFiles.size());
            }
        }

        public final void scanNext() {
            if (pendingFiles != null && !pendingFiles.isEmpty()) {
                // Removing from the head keeps scans in collection order; each completion callback
                // pulls the next item.
                ScanItem si = pendingFiles.remove(0);
                scanner.scanFile(si.path, si.mimeType);

                // Besides the direct scanFile request, the same file is announced with an
                // ACTION_MEDIA_SCANNER_SCAN_FILE broadcast.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(si.path)));
                AppContextHolder.INSTANCE.getAppContext().sendBroadcast(intent);

                Logger.INSTANCE.d("====== scanNext " + si.path);
            } else {
                scanner.disconnect();
            }
        }

        @Override
        public void onMediaScannerConnected() {
            scanNext();
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            scanNext();

            Logger.INSTANCE.d("=========== onScanCompleted " + path);
        }
    }

    public static class ScanItem {
        public String path;
        public String mimeType;

        public ScanItem(String p, String m) {
            this.path = p;
            this.mimeType = m;
        }
    }
}
