/*
 * Extracts a zip archive into a target directory and returns the files written. On API 34 and
 * above, a static block clears the platform's entry-name validation callback. Entry paths are
 * filtered here instead: each one is resolved canonically and skipped unless it lies under the
 * target directory. Entries are handled in stream order: directories are created, and files are
 * copied through a 1 KB buffer. If name decoding fails with a MALFORMED message under a non-GBK
 * charset, the whole extraction is repeated once with GBK. Only the retry's list is returned, and
 * files written before the failure stay on disk.
 */
package app.util2;

import android.os.Build;

import androidx.annotation.Nullable;

import dalvik.system.ZipPathValidator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {
    static {
        // Android 14起关闭系统对压缩条目名的校验
        if (Build.VERSION.SDK_INT >= 34) {
            ZipPathValidator.clearCallback();
        }
    }

    /**
     * 解压到目标目录
     *
     * @param zipFile   压缩包路径
     * @param charset   条目名编码，为空时使用UTF-8
     * @param targetDir 解压目标目录
     * @return 解压出的文件
     */
    public static List<File> unzip(String zipFile, @Nullable Charset charset, String targetDir) {
        List<File> files = new ArrayList<>(5);

        ZipInputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            // A null charset defaults to UTF-8. The original charset also decides later whether
            // the GBK retry is allowed.
            if (charset == null) {
                charset = StandardCharsets.UTF_8;
            }

            inputStream = new ZipInputStream(new FileInputStream(zipFile),
                    charset);
            ZipEntry entry;
            while ((entry = inputStream.getNextEntry()) != null) {
                // 获取文件名  
                String fileName = entry.getName();
                if (entry.isDirectory()) {
                    // 创建目录（去掉末尾的分隔符）
                    String substring = fileName.substring(0, fileName.length() - 1);
                    // A directory entry name ends with a separator, so its last character is
                    // dropped. For example, "img/" under "/data/x" becomes "/data/x/img".
                    File folder = new File(targetDir + File.separator + substring);
                    if (isInsideDir(folder, targetDir)) {
                        folder.mkdirs();
                    }
                } else {

                    // 获取文件全路径  
                    File unzipFile = new File(targetDir + File.separator + fileName);
                    // An entry such as "../a.txt" resolves outside targetDir and is skipped
                    // without being added to the list.
                    if (!isInsideDir(unzipFile, targetDir)) {
                        continue;
                    }
                    // Parent folders are created here because an archive may list a file before,
                    // or without, its directory entry.
                    if (!unzipFile.getParentFile().exists()) {
                        unzipFile.getParentFile().mkdirs();
                    }
                    // 创建文件  
                    outputStream = new FileOutputStream(unzipFile);
                    int length;
                    byte[] buffer = new byte[1024];
                    while ((length = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, length);
                        outputStream.flush();
                    }
                    // Closing per entry completes each file before the next entry. The finally
                    // block only matters when an exception interrupts a copy.
                    outputStream.close();
                    files.add(unzipFile);
                }
            }
        } catch (Exception e) {
            // Any exception ends the loop. The files collected so far are returned unless the GBK
            // retry below runs.
            e.printStackTrace();
            // 条目名无法按当前编码解析时改用GBK重试
            if (e.getMessage().contains("MALFORMED[1]") &&
                    !charset.displayName().toLowerCase().contains("gbk")) {
                // The retry's charset contains "gbk", so a second MALFORMED failure does not
                // recurse again.
                return unzip(zipFile, Charset.forName("GBK"), targetDir);
            }
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return files;
    }

    // 判断解压路径是否位于目标目录内，防止条目名中的"../"写到目录之外
    private static boolean isInsideDir(File file, String targetDir) throws IOException {
        // Canonical paths resolve "..", and the trailing separator keeps a sibling such as
        // "/data/xy" from passing as inside "/data/x".
        String dirPath = new File(targetDir).getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(dirPath);
    }
}
