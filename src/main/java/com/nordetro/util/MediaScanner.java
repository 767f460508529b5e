/*
 * Asks the Android media scanner to index files. Each request becomes a SannerClient that expands
 * any directory into the files beneath it and connects a MediaScannerConnection. It then scans one
 * queued file per callback until the queue is empty and disconnects. The singleton keeps no state,
 * and each scan call builds its own client.
 */
package com.nordetro.util;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 媒体文件扫描程序
 */
public class MediaScanner {

    public static class ScanFile{
        public String filePath;
        public String mineType;

        public ScanFile(String filePath, String mineType){
            this.filePath = filePath;
            this.mineType = mineType;
        }
    }

    /**
     * Not reused across scans: scanQueue is consumed as files are scanned, and the connection is
     * disconnected at the end.
     */
    public static class SannerClient implements MediaScannerConnection.MediaScannerConnectionClient{
        public MediaScannerConnection connection;

        public List<ScanFile> sourceFiles = null;
        public List<ScanFile> scanQueue = null;

        public SannerClient(List<ScanFile> fileList){
            sourceFiles = fileList;
            connection = new MediaScannerConnection(ContextHolder.INSTANCE.getContext(),this);
        }

        public final void scanNext(){
            // Also reached right after connecting when every source was an empty directory or a
            // missing path, so the connection opens and closes without scanning anything.
            if (scanQueue == null || scanQueue.isEmpty()){
                connection.disconnect();
                return;
            }

            // Each file is handed to the connection and also announced with the
            // ACTION_MEDIA_SCANNER_SCAN_FILE broadcast; the next file waits for onScanCompleted.
            ScanFile scanFile = scanQueue.remove(0);
            connection.scanFile(scanFile.filePath,scanFile.mineType);
            ContextHolder.INSTANCE.getContext().sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(scanFile.filePath)
            )));

            LogUtil.INSTANCE.d("====== scanNext " + scanFile.filePath);
        }

        //收集该目录下所有文件信息
        public final void collectFiles(ScanFile scanFile){
            File file = new File(scanFile.filePath);
            // scanQueue must already exist, so this runs only from initAndConnect. Files inherit
            // the mime type of the entry they were found under; a missing path or unreadable
            // directory makes listFiles return null and adds nothing.
            if (file.isFile()){
                scanQueue.add(scanFile);
            } else {
                File[] files = file.listFiles();
                if (files != null && files.length > 0){
                    for (File it : files){
                        collectFiles(new ScanFile(it.getAbsolutePath(), scanFile.mineType));
                    }
                }
            }
        }

        public void initAndConnect(){
            // With no sources, no queue is built and nothing is connected.
            if (sourceFiles == null || sourceFiles.isEmpty()){
                return;
            }
            scanQueue = new ArrayList<>();
            for (ScanFile scanFile : sourceFiles){
                collectFiles(scanFile);
            }
            connection.connect();

            LogUtil.INSTANCE.d("= mediaScanConn.connectHandMic " + scanQueue.size());
        }

        @Override
        public void onMediaScannerConnected() {
            scanNext();
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            scanNext();
            LogUtil.INSTANCE.d("=========== onScanCompleted " + path);
        }
    }

    public static volatile MediaScanner instance;

    public static MediaScanner getInstace(){
        synchronized (MediaScanner.class){
            if (instance == null){
                instance = new MediaScanner();
            }
        }
        return instance;
    }


    /**
     * 扫描单个文件
     */
    public void scanFile(ScanFile scanFile) {
        // A null request, an empty path or a nonexistent file returns early; scanPicture, by
        // contrast, passes its path on without this check and with a null mime type.
        if (scanFile == null || TextUtils.isEmpty(scanFile.filePath)
                || !new File(scanFile.filePath).exists()){
            return;
        }

        List<ScanFile> scanFileList = new ArrayList<>(1);
        scanFileList.add(scanFile);

        scanFiles(scanFileList);
    }

    /**
     * 扫描多个媒体文件
     */
    public void scanFiles(List<ScanFile> scanFiles) {
        SannerClient client = new SannerClient(scanFiles);
        client.initAndConnect();
    }

    /**
     * 扫描照片文件
     *
     * @param imageFilePath 照片文件路径
     */
    public void scanPicture(String imageFilePath) {
        List<ScanFile> tmpFiles = new ArrayList<>(1);
        tmpFiles.add(new ScanFile(imageFilePath, null));
        scanFiles(tmpFiles);
    }

}
