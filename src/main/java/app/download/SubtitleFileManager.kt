/*
 * Saves edited subtitle frames to disk and loads frames either from the DB cache or by parsing one
 * or more subtitle sources. Loading runs loadOrDownloadSubtitles or loadSubtitlesOrCache, then
 * loadCachedSubtitles with the key from pickSrtxObjectId. On a miss it goes to
 * loadSubtitlesFromUris, which calls loadSubtitleFromUri for each source and folds the results
 * together with mergeSubtitleFrames. Saving runs saveSrtx or saveSrtFile, then writeFramesToFile,
 * then writeFramesToStream. After writing, DB rows and files are replaced only when the output
 * file is longer than six bytes per frame. The DB key shared across all of these is the
 * srtxObjectId string.
 */
package app.download

import app.database.SubTitleFrameIndexStore
import app.database.SubTitleFrameStore
import app.settings.LanguageConfig
import app.util2.EventBusHelper as EventBus
import app.util2.FileHelper
import com.jallarix.common.model.EventSubtitleFileRenamed
import com.jallarix.common.model.SubTitleFrame
import com.jallarix.common.model.getSubtitleDownloadPathIfIsHttp
import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.io.PrintWriter
import subtitle.parser.SubtitleLoader
import app.subtitle.common.TimeSplitter

// 字幕文件统一管理：
// - 保存字幕（srtx / srt 导出 + DB 缓存刷新）
// - 字幕加载（本地缓存 / 下载解析）与多源合并
// - 字幕帧写出（格式化时间、写入帧、语言标注）
//
// 设计：object（无需实例化）。

object SubtitleFileManager {

    /**
     * 保存为 SRTX：
     * 1. 在原文件同目录生成同名 .srtx 文件
     * 2. 写入帧到目标文件（使用源语言标注）
     * 3. 迁移 DB 中的字幕帧到新文件路径
     * 4. 更新字幕索引并发送重命名事件
     * 5. 删除旧源文件
     *
     * @param oldFile 原 SRT/SRTX 文件
     * @param frames 要保存的字幕帧
     * @return 保存成功后的新文件绝对路径，失败返回 null
     */
    fun saveSrtx(oldFile: File, frames: MutableList<SubTitleFrame>): String? {
        // The new name keeps the old base name and folder, so "movie.srt" becomes "movie.srtx"
        // next to it.
        val nameWithoutExt = FileHelper.getNameWithoutExtension(oldFile.name)
        val newFile = File(oldFile.parentFile, "$nameWithoutExt.srtx")
        if (newFile.exists()) newFile.delete()
        writeFramesToFile(frames, newFile, LanguageConfig.sourceLanguage)
        // Write errors inside writeFramesToFile are not rethrown; the partial file is removed, and
        // file length is the success signal. Each frame needs more than 6 bytes, so 10 frames must exceed 60 bytes. If the
        // check fails, the old file and DB rows are kept and null is returned.
        if (newFile.exists() && newFile.length() > frames.size * 6) {
            // Only frames with an id above zero came from the DB. A list with no such frame leaves
            // SubTitleFrameStore untouched.
            val oldFrame = frames.firstOrNull { it.id > 0 }
            oldFrame?.let {
                val oldSrtxPath = it.srtxObjectId
                SubTitleFrameStore.removeFrames(oldSrtxPath)
                val newSrtxPath = newFile.absolutePath
                frames.forEach {
                    // The ids are cleared because the rows stored under the old path were just
                    // removed. The frames are then saved again under the new absolute path.
                    it.id = 0
                    it.srtxObjectId = newSrtxPath
                }
                SubTitleFrameStore.saveFrames(newSrtxPath, frames)
            }
            val oldPath = oldFile.absolutePath
            // When the old file was already a .srtx, both paths are equal, so its index entry and
            // file are kept.
            if (oldPath != newFile.absolutePath) SubTitleFrameIndexStore.removeByUri(oldPath)
            SubTitleFrameIndexStore.updateNoteCount(newFile.absolutePath)
            // The rename event is posted before the old file is deleted, and it is posted even
            // when both paths are equal.
            EventBus.post(EventSubtitleFileRenamed(oldFile.absolutePath, newFile.absolutePath))
            if (oldPath != newFile.absolutePath) FileHelper.deleteFile(oldFile)
            return newFile.absolutePath
        }
        return null
    }

    /**
     * 格式化字幕线时间范围字符串（如 "00:01:07,111 --> 00:01:08,674"）
     */
    fun formatTimeRange(startTime: Int, endTime: Int): String {
        val ts = TimeSplitter(startTime)
        // Each time is zero-padded to two digits for hours, minutes and seconds and three for
        // milliseconds. The two times are joined with " --> ".
        val startStr = String.format(
            "%02d:%02d:%02d,%03d",
            ts.getHours(), ts.getMinutes(), ts.getSeconds(), ts.getMillis()
        )
        val te = TimeSplitter(endTime)
        val endStr = String.format(
            "%02d:%02d:%02d,%03d",
            te.getHours(), te.getMinutes(), te.getSeconds(), te.getMillis()
        )
        return String.format("%s --> %s", startStr, endStr)
    }

    /** srtxObjectId：优先用显式传入的 srtxObjectId，否则退化到 uris。 */
    fun pickSrtxObjectId(nordetroSrtxObjectId: String?, uris: String): String {
        // An empty or whitespace-only id falls back to the whole ";;"-joined uri string, which
        // then serves as the cache key.
        return if (!nordetroSrtxObjectId.isNullOrBlank()) nordetroSrtxObjectId else uris
    }

    /**
     * 多源加载字幕：逐条解析 subtitleUris，并用 languages 数组对齐（无对应项则传 null）。
     * 第一条作为基础，其余与之合并；过滤空台词后返回。
     *
     * 注意：语言数组的索引对齐字幕 URI 数组。
     */
    fun loadSubtitlesFromUris(
        subtitleUris: String,
        subtitleCacheFolder: String,
        languages: String?
    ): List<SubTitleFrame> {
        // Splitting never yields an empty list. Even "" gives [""], so subtitleArray[0] always
        // exists.
        val subtitleArray = subtitleUris.split(";;")
        val languageArray = languages?.split(";;")

        val firstLang = if (languageArray != null && languageArray.isNotEmpty()) languageArray[0] else null
        var subtitles = loadSubtitleFromUri(subtitleArray[0], firstLang, subtitleCacheFolder)

        if (subtitleArray.size > 1) {
            for (i in 1 until subtitleArray.size) {
                // Languages pair with sources by position. With "a.srt;;b.srt" and languages "en",
                // a.srt gets "en" and b.srt gets null.
                val lang = if (languageArray != null && languageArray.size > i) languageArray[i] else null
                val newSubs = loadSubtitleFromUri(subtitleArray[i], lang, subtitleCacheFolder)
                // Each later source is merged into the running result, which stays the first
                // source's frame list with lines added to it.
                subtitles = mergeSubtitleFrames(subtitles, newSubs)
            }
        }

        // 过滤空字幕（字幕台词为空）
        return SubTitleFrame.filterNoSubtitleDatas(subtitles)
    }

    /**
     * 统一的字幕加载 + 下载流程。
     *
     * - 先查 DB 缓存（SubTitleFrameStore）。
     * - 未命中 → 按 URI 下载 + 解析（单源/多源合并）。
     * - 解析成功后回写 DB 缓存，并在有标题/图标时更新索引。
     *
     * @param nordetroSrtxObjectId 缓存用的 srtxObjectId，为空则用 subtitleUris 兜底
     */
    fun loadOrDownloadSubtitles(
        subtitleUris: String,
        subtitleCacheFolder: String,
        languages: String?,
        title: String?,
        iconUrl: String?,
        nordetroSrtxObjectId: String?
    ): List<SubTitleFrame> {

        // Because the cache result is filtered for empty text, a cache that holds only empty
        // frames counts as a miss and triggers parsing.
        loadCachedSubtitles(subtitleUris, nordetroSrtxObjectId)
            .takeIf { it.isNotEmpty() }
            ?.let { return it }

        // 没有缓存：按 URI 下载并解析
        var subtitles = loadSubtitlesFromUris(subtitleUris, subtitleCacheFolder, languages)
        if (subtitles.isEmpty()) return subtitles

        // 写入 DB 缓存并刷新标题/图标
        val key = pickSrtxObjectId(nordetroSrtxObjectId, subtitleUris)
        SubTitleFrameStore.saveFrames(key, subtitles)
        // The returned frames are the ones read back under the key, not the parsed list, and they
        // are filtered a second time.
        subtitles = SubTitleFrameStore.findFrames(key)
        subtitles = SubTitleFrame.filterNoSubtitleDatas(subtitles)

        // The index is updated when either the title or the icon is non-blank. A missing value is
        // stored as "".
        if (!title.isNullOrBlank() || !iconUrl.isNullOrBlank()) {
            SubTitleFrameIndexStore.updateInfo(key, title ?: "", iconUrl ?: "")
        }

        return subtitles
    }

    /**
     * 只查本地缓存（过滤空台词后返回，可能为空），不下载。
     * 优先用 nordetroSrtxObjectId 查 DB。
     */
    fun loadCachedSubtitles(
        subtitleUris: String,
        nordetroSrtxObjectId: String?,
    ): List<SubTitleFrame> {
        val key = pickSrtxObjectId(nordetroSrtxObjectId, subtitleUris)
        return SubTitleFrame.filterNoSubtitleDatas(SubTitleFrameStore.findFrames(key))
    }

    /**
     * 命中缓存优先，未命中则下载并解析。
     * 优先用 nordetroSrtxObjectId 查 DB。
     */
    fun loadSubtitlesOrCache(
        subtitleUris: String,
        subtitleCacheFolder: String,
        languages: String?,
        nordetroSrtxObjectId: String?,
    ): List<SubTitleFrame> {
        val cached = loadCachedSubtitles(subtitleUris, nordetroSrtxObjectId)
        return if (cached.isEmpty()) loadSubtitlesFromUris(subtitleUris, subtitleCacheFolder, languages) else cached
    }

    /**
     * 多源字幕合并：以 subs1 为主，subs2 按起始偏差对齐后合并相交帧。
     */
    fun mergeSubtitleFrames(subs1: List<SubTitleFrame>, subs2: List<SubTitleFrame>): List<SubTitleFrame> {
        // The offset comes from the first isAlign frame in each list. For example, align frames at
        // 5000 in subs2 and 4000 in subs1 give a diff of 1000, and sub2's times are then read with
        // -1000.
        var startTimeDiff = 0
        val align1 = subs1.indexOfFirst { it.isAlign }
        val align2 = subs2.indexOfFirst { it.isAlign }
        if (align1 >= 0 && align2 >= 0) {
            startTimeDiff = subs2[align2].startTime - subs1[align1].startTime
        }

        // 下一条 sub2 从上一条首个相交的 subs1 位置开始查找
        var searchStart = 0
        // Each sub2 scans subs1 from searchStart. Once overlaps have started, the first frame that
        // does not overlap ends the scan, which relies on both lists being in time order.
        for (sub2 in subs2) {
            var maxIntersection = 0
            var found = false
            var firstFoundIndex = searchStart
            var intersectionIndex = 0
            var index = searchStart
            while (index < subs1.size) {
                val sub1 = subs1[index]
                val intersection =
                    sub1.getTimeIntersection(sub2.getStartTime(-startTimeDiff), sub2.getEndTime(-startTimeDiff))
                if (intersection > 0) {
                    if (!found) {
                        firstFoundIndex = index
                        found = true
                    }
                    // A strict comparison keeps the earliest frame when two overlaps are equal in
                    // length.
                    if (maxIntersection < 1 || maxIntersection < intersection) {
                        intersectionIndex = index
                        maxIntersection = intersection
                    }
                } else {
                    if (maxIntersection > 0) {
                        break
                    }
                }
                index++
            }
            if (maxIntersection > 0) {
                // 选择交叉时间最长的 subs1 帧合并 sub2 的字幕行
                val subtitle = subs1[intersectionIndex]
                sub2.lines?.forEach { line ->
                    subtitle.addLine(line, true)
                }
            }
            // If nothing overlapped, firstFoundIndex still equals searchStart, so the next sub2
            // starts from the same position.
            searchStart = firstFoundIndex
        }
        // subs1 is modified in place and returned. A sub2 that overlaps no subs1 frame is dropped.
        return subs1
    }

    /** 解析单个字幕源（按 uri 判断 本地/网络）。 */
    fun loadSubtitleFromUri(uri: String, language: String?, downloadFolder: String): List<SubTitleFrame> {
        val file = getSubtitleDownloadPathIfIsHttp(uri, language, downloadFolder)
        return SubtitleLoader.load(file, language)
    }

    fun writeFramesToFile(frames: List<SubTitleFrame>, destFile: File, nordetroOriginLanguage: String?) {
        var destFos: FileOutputStream? = null
        try {
            // Passing false truncates any existing file instead of appending to it.
            destFos = FileOutputStream(destFile, false)
            writeFramesToStream(frames, destFos, nordetroOriginLanguage)
        } catch (e: Exception) {
            // Errors are printed and the partial file is removed; callers judge success by the file's length.
            e.printStackTrace()
            runCatching { destFos?.close() }
            destFile.delete()
        } finally {
            destFos?.close()
        }
    }

    fun writeFramesToStream(frames: List<SubTitleFrame>, outputStream: OutputStream, nordetroOriginLanguage: String?) {
        val writer = PrintWriter(BufferedWriter(OutputStreamWriter(outputStream)))
        // A non-blank origin language selects the tagged output. That means an "origin:" header,
        // MARK and NOTE lines, optional language tags and newlines written as "<br>". Otherwise
        // each line's text is written unchanged.
        val isSourceLanguage = !nordetroOriginLanguage.isNullOrBlank()
        if (isSourceLanguage) {
            writer.println("origin:$nordetroOriginLanguage")
            writer.println("")
        }

        frames.forEachIndexed { index, frame ->
            writer.println("${index + 1}")
            writer.println(formatTimeRange(frame.startTime, frame.endTime))
            if (isSourceLanguage && frame.isCollected) writer.println("[MARK:]1")
            if (isSourceLanguage && !frame.note.isNullOrBlank()) writer.println("[NOTE:]${frame.note?.replace("\n", "<br>")}")
            // 所有行都标注了语言时才写出语言标签
            val hasSource = frame.lines?.any {
                it.language.isNullOrBlank()
            } != true

            frame.lines?.forEach {
                writer.println(
                    if (isSourceLanguage) {
                        if(hasSource) "[${it.language}:]${it.text.replace("\n", "<br>")}"
                        else "${it.text.replace("\n", "<br>")}"
                    } else {
                        it.text
                    }
                )
            }
            writer.println("")
            writer.flush()
        }
        // PrintWriter does not throw on write errors. checkError reports them here so that
        // writeFramesToFile deletes the partial file.
        if (writer.checkError()) throw IOException("Failed to write subtitle frames")
    }

    /** 保存为普通 srt：刷新 DB 缓存后先写入临时 .cache.srt 文件，再替换原文件。 */
    fun saveSrtFile(srtFile: File, frames: List<SubTitleFrame>) {
        val fileNameWithoutExt = FileHelper.getNameWithoutExtension(srtFile.name)
        // DB rows are replaced under the same srtxObjectId, because the srt path itself does not
        // change.
        frames.firstOrNull { it.id > 0 }?.let { frame ->
            val srtxObjectId = frame.srtxObjectId
            SubTitleFrameStore.removeFrames(srtxObjectId)
            frames.forEach { it.id = 0 }
            SubTitleFrameStore.saveFrames(srtxObjectId, frames)
        }
        // For example, "movie.srt" is first written as "movie.cache.srt" in the same folder.
        val destFile = File(srtFile.parentFile, "$fileNameWithoutExt.cache.srt")
        if (destFile.exists()) destFile.delete()
        writeFramesToFile(frames, destFile, LanguageConfig.sourceLanguage)
        // When the length check fails, the original srt file is not deleted or replaced.
        if (destFile.exists() && destFile.length() > frames.size * 6) {
            srtFile.delete()
            destFile.renameTo(srtFile)
        }
    }
}
