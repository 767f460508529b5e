package app.download

import app.util2.ZipUtils
import java.io.File

/** Unpacks downloaded or imported archives (zip). */
object ArchiveExtractor {
    /** The folder beside the archive named after it: "a/b.zip" gives "a/b". */
    fun defaultOutputFolder(archivePath: String): String =
        File(File(archivePath).parentFile, File(archivePath).nameWithoutExtension).absolutePath

    /** 0 when the archive was unpacked into outputDir (default folder when null), else 1. */
    fun extract(archivePath: String, outputDir: String?): Int {
        if (!MediaTypeChecker.isArchiveFile(archivePath) || !File(archivePath).isFile) return 1
        val dir = outputDir ?: defaultOutputFolder(archivePath)
        File(dir).mkdirs()
        return if (ZipUtils.unzip(archivePath, null, dir).isNotEmpty()) 0 else 1
    }
}
