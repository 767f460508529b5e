/*
 * Computes the app's directory layout from ClientInfo's root and external directories when the
 * object is first accessed. Most paths pass through FileHelper.ensureDir, and the string it
 * returns is what gets stored. Because initializers run in declaration order, each path can build
 * on one declared above it (dataDir on rootDir, newWordDir on backupDir). Moving a property below
 * one that uses it would break that. subtitlesDir is a getter, so it calls ensureDir on every
 * access rather than once.
 */
package app.settings

import app.util2.ClientInfo
import app.util2.FileHelper

/**
 * 存储路径配置类
 */
object StoragePaths {
    /**
     * Returns the object itself, for callers that expect an instance accessor.
     */
    val instance: StoragePaths get() = this
    /** 根目录 */
    val rootDir: String = ClientInfo.getRootDir()

    /** 数据存储目录 */
    val dataDir: String = rootDir

    /** 数据库目录 */
    val dbDir: String = FileHelper.ensureDir(
        dataDir + "/db"
    )

    /** 外部存储根目录 */
    val externalDir: String = ClientInfo.getExternalDir()

    /** de 目录 */
    val deDir: String = FileHelper.ensureDir(
        externalDir + "/de"
    )

    /** 临时文件目录 */
    val tempDir: String = FileHelper.ensureDir(
        externalDir + "/temp"
    )

    /** 下载目录 */
    val downloadDir: String = FileHelper.ensureDir(
        dataDir + "/download"
    )

    /** 外部下载目录 */
    val externalDownloadDir: String = FileHelper.ensureDir(
        externalDir + "/download"
    )

    /** 日志目录 */
    val logDir: String = FileHelper.ensureDir(
        externalDir + "/log"
    )

    /** MediaCopy 目录 */
    val mediaCopyDir: String = FileHelper.ensureDir(
        externalDir + "/MediaCopy"
    )

    /** 备份目录 */
    val backupDir: String = FileHelper.ensureDir(
        dataDir + "/Backup"
    )

    /** 新词备份目录 */
    val newWordDir: String = FileHelper.ensureDir(
        backupDir + "/Newword"
    )

    /** 本地资源目录 */
    val localResourcesDir: String = FileHelper.ensureDir(
        dataDir + "/LocalResources"
    )

    /** 本地资源下载目录 */
    val localResourcesDownloadDir: String = FileHelper.ensureDir(
        localResourcesDir + "/Download"
    )

    /** 字幕目录 */
    val subtitlesDir: String
        get() = FileHelper.ensureDir(
            localResourcesDir + "/Subtitles"
        )

    /** 合并字幕目录 */
    val mergedSubtitlesDir: String = FileHelper.ensureDir(
        localResourcesDir + "/Subtitles/Merged"
    )
}
