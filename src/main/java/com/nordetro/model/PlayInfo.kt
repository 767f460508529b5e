/*
 * Describes one playable item (name, cover, audio location and optional subtitles) and resolves it
 * for playback. getPlayAudioUri hands the audio string to the first downloader that claims it.
 * parseSrt loads subtitles through SubtitleFileManager. findNextAudioFiles builds entries for the
 * consecutively numbered local files that follow this one.
 */
package com.nordetro.model

import android.net.Uri
import app.download.EncryptedMediaDownloader
import app.download.FileDownloader2
import app.download.MediaTypeChecker
import app.download.PlkDownloader
import app.download.SubtitleFileManager
import app.util2.StringUtils
import app.util2.UriUtil
import com.nordetro.FileConfiger
import com.nordetro.util.FileUtilExt
import com.jallarix.common.model.SubTitleFrame
import java.io.File
import java.io.Serializable

data class PlayInfo(
    val name: String,
    val coverUrl: String?,

    val audioObjectId: String?,
    val audioUri: String, // path of local audio file or ref url or empty

    val srtxObjectId: String?,
    val srtxUri: String?,
    val isNordetro: Boolean,
    val proOnly: Boolean = false
) : Serializable {

    /**
     * For local files: the cover and both object ids are null and isNordetro is false, so
     * isSameData falls back to comparing audioUri.
     */
    constructor(
        name: String,
        audioFilePath: String,
        srtxFilePath: String?,
    ) : this(
        name,
        null,
        null,
        audioFilePath,
        null,
        srtxFilePath,
        false
    )

    //#region methods
    fun getAudioUri(): Uri? = UriUtil.instance.parseUri(audioUri)

    /**
     * Branch order matters, because a string accepted by several checkers goes to the first one.
     * When a download returns null, the original string is played unchanged.
     */
    fun getPlayAudioUri(): String {
        return if(EncryptedMediaDownloader.isYtencFile(audioUri)){
            EncryptedMediaDownloader.downloadToCache(audioUri)?: audioUri
        } else if(PlkDownloader.isPlk(audioUri)) {
            PlkDownloader.download(audioUri) ?: audioUri
        } else if(FileDownloader2.isDownloadable(audioUri)) {
            FileDownloader2.download(audioUri) ?: audioUri
        } else {
            audioUri
        }
    }

    fun getSrtUri() = if (srtxUri.isNullOrBlank()) null else UriUtil.instance.parseUri(srtxUri)

    fun isSameData(data: PlayInfo?): Boolean {
        data ?: return false

        // When this entry has an object id, only equal ids match, even if the paths differ.
        // Without an id, a blank audioUri never matches anything.
        return if (!audioObjectId.isNullOrBlank()) {
            this.audioObjectId == data.audioObjectId
        } else {
            if (audioUri.isBlank()) return false
            this.audioUri == data.audioUri
        }
    }

    fun loadSubTitleFrames() : List<SubTitleFrame>{
        val subs: List<SubTitleFrame> = parseSrt()
        val result = SubTitleFrame.filterNoSubtitleDatas(subs)

        // The return value is discarded; the call is made only for the download work
        // getPlayAudioUri may do.
        getPlayAudioUri()
        return result
    }

    fun parseSrt(): List<SubTitleFrame> {
        if(srtxUri.isNullOrBlank()) return ArrayList<SubTitleFrame>(0)

        return SubtitleFileManager.loadOrDownloadSubtitles(srtxUri, FileConfiger.downloadPath,
            null, name,coverUrl,srtxObjectId)
    }

    //#region findNextAudioMp3
    // Collects the audio files in the same folder whose numbers directly follow this file's number
    fun findNextAudioFiles() : List<PlayInfo> {
        val result = ArrayList<PlayInfo>()
        val audioFile: File = File(audioUri)
        // Only readable local files are scanned. Nordetro entries never are.
        if (isNordetro || !audioFile.exists() || !audioFile.canRead()) {
            return result
        }

        val fileIndex = StringUtils.extractLeadingNumber(audioFile.name)

        if (fileIndex.isNullOrBlank()) return result

        val fileNamePrefix = audioFile.name.substring(
            0, audioFile.name.indexOf("${fileIndex}.")
        )
        val audioFiles: ArrayList<File> = ArrayList()
        for (f: File in audioFile.parentFile!!.listFiles()!!) {
            val index = StringUtils.extractLeadingNumber(f.name)
            if (index.isNullOrBlank()) continue
            if (!f.name.startsWith("${fileNamePrefix}${index}.")) continue
            val extension = MediaTypeChecker.instance.findAudioExtension(f.name)
            if (extension.isNullOrBlank()) continue

            audioFiles.add(f)
        }

        val sortedAudioFiles =
            audioFiles.sortedBy { f: File -> StringUtils.extractLeadingNumber(f.name)?.toInt() }

        var currentIndex: Int = fileIndex.toInt()
        for (cf in sortedAudioFiles) {
            val cfIndex = StringUtils.extractLeadingNumber(cf.name)!!.toInt()
            // Only a step of exactly one extends the run. Numbers at or below the current one are
            // skipped, and the first gap ends the scan. Example: current 3 with files 2, 3, 4, 5,
            // 7 yields 4 and 5.
            if (cfIndex - currentIndex == 1) {
                currentIndex = cfIndex
                val pi = PlayInfo(
                    cf.name,
                    cf.absolutePath,
                    FileUtilExt.findAudioMatchSubtitle(cf.absolutePath))

                result.add(pi)
            } else if (cfIndex - currentIndex > 1) {
                break
            }
        }
        return result
    }
    //#endregion
    //#endregion
}
