/*
 * Stores one downloadable audio-plus-subtitle pair that belongs to a parent resource, and
 * downloads both files to local storage. Each file's metadata is kept in two forms: a JSON string
 * that is persisted, and a transient LeanFile object. Their setters keep the two in step.
 * download() first fills in any missing metadata with a query by both file ids. It then fetches
 * the audio file and then the subtitle file, reporting progress as a weighted sum (5 + 90 + 5). It
 * turns the subtitle file into stored frames, then marks the record successful and bumps the
 * parent's success count. Local paths come from the download folder plus each LeanFile's
 * saveFileName.
 */
package com.nordetro.model

import O00000Oo.O000000o.O00000o_2
import O00000Oo.O000000o.O0000OOo_2
import O00000Oo.O000000o.O0000Oo0_2

import O0000Oo.O00oOooo.O0000o00_2

import android.util.Log

import com.alibaba.fastjson.JSON
import com.nordetro.FileConfiger
import com.nordetro.db.EnttResourceDB
import com.nordetro.db.EnttResourceSubFileDB
import com.nordetro.db.SubTitleFrameDB
import com.nordetro.util.FileUtil
import com.nordetro.util.ThrowableUtil
import com.nordetro.util.TimeUtil

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Index
import io.objectbox.annotation.IndexType
import io.objectbox.annotation.Transient

import java.io.File
import java.io.Serializable

@Entity
class EnttResourceSubFile() : Serializable {
    @Id
    var id: Long = 0

    var name: String? = null
    var parentObjectId: String? = null

    /**
     * Indexed for lookups. When it is not blank, equals() and hashCode() use it as the identity.
     */
    @Index(type = IndexType.VALUE)
    var audio_fileId: String? = null
    var srtx_fileId: String? = null

    var duration: String? = null

    /**
     * Transient, so it is not stored itself. srtxLeanFileStr is the stored copy. When the field is
     * null, the getter parses the string on every read and does not keep the result.
     */
    @Transient
    var srtxLeanFile: LeanFile? = null
        get() {
            var r = field
            if (r == null) {
                val srtxLeanFileStr = srtxLeanFileStr
                if (srtxLeanFileStr.isNullOrBlank())
                    r = null
                else {
                    r = JSON.parseObject(srtxLeanFileStr, LeanFile::class.java)
                }
            }
            return r
        }
        set(value) {
            val objectId = field?.objectId
            val valueObjectId = value?.objectId
            if ((objectId ?: "") != (valueObjectId ?: "")) {
                field = value
                srtxLeanFileStr = if (value == null) null else JSON.toJSONString(value)
            }
        }

    var srtxLeanFileStr: String? = null
        set(value) {
            if (field != value) {
                field = value
                srtxLeanFile = if (field.isNullOrBlank()) null else JSON.parseObject(field, LeanFile::class.java)
            }
        }


    /**
     * Works the same way as srtxLeanFile, but for the audio file, through audioLeanFileStr.
     */
    @Transient
    var audioLeanFile: LeanFile? = null
        get() {
            var r = field
            if (r == null) {
                val audioLeanFileStr = audioLeanFileStr
                if (audioLeanFileStr.isNullOrBlank())
                    r = null
                else {
                    r = JSON.parseObject(audioLeanFileStr, LeanFile::class.java)
                }
            }
            return r
        }
        set(value) {
            val objectId = field?.objectId
            val valueObjectId = value?.objectId
            if ((objectId ?: "") != (valueObjectId ?: "")) {
                field = value
                    audioLeanFileStr = if (value == null) null else JSON.toJSONString(value)
            }
        }

    var audioLeanFileStr: String? = null
        set(value) {
            if (field != value) {
                field = value
                audioLeanFile = if (field.isNullOrBlank()) null else JSON.parseObject(field, LeanFile::class.java)
            }
        }

    /**
     * The value 1 means the download finished. download() sets it and isDownloadSuccess() checks
     * it.
     */
    @DownloadStatus
    var downloadStatus: Int = 0

    /**
     * 文件总大小
     */
    var totalBytes: Int = 0
    // ------------- 以上为业务数据

    fun deleteAllFile() {
        // For each file, deletes the downloaded file, its decrypted copy, and a sibling with
        // ".cache" added to the name. Any file without a known path is skipped. Afterwards, the
        // stored subtitle frames for srtx_fileId are removed.
        val audioFilePath = audioFilePath
        if (audioFilePath != null) {
            FileUtil.deleteFile(audioFilePath)
            FileUtil.deleteFile(FileUtil.getDecryptFilePath(audioFilePath))
            FileUtil.deleteFile("$audioFilePath.cache")
        }
        val srtFilePath = srtFilePath
        if (srtFilePath != null) {
            FileUtil.deleteFile(srtFilePath)
            FileUtil.deleteFile(FileUtil.getDecryptFilePath(srtFilePath))
            FileUtil.deleteFile("$srtFilePath.cache")
        }
        SubTitleFrameDB.delete(srtx_fileId!!)
    }

    /**
     * Transient flag. It is cleared at the start of download() and set by cancelDownload(). The
     * save listeners read it while a transfer runs.
     */
    @Transient
    private var isCanceled: Boolean = false

    fun cancelDownload() {
        isCanceled = true
    }

    /**
     * Reports the outcome through lis on every path. onError is used for missing metadata,
     * cancellation before a transfer, a failed transfer or an exception. onSuccess is used only
     * when progress reaches 1.
     */
    fun download(lis: ProgressListener) {
        isCanceled = false

        var avFileProgress = 0
        var audioProgress = 0
        var srtProgress = 0
        // Adds the three parts and caps the total at 100, then scales to 0..1. Example: 5 + 45 + 0
        // gives 0.5.
        val getProgress: () -> Float = {
            var total = avFileProgress + audioProgress + srtProgress
            total = if (total > 100) 100 else total
            total.toFloat() / 100
        }
        // Progress is not reported once the download is canceled.
        val notifyProgress: () -> Unit = {
            if (!isCanceled) {
                lis.onProgress(getProgress())
            }
        }

        try {
            if (audioLeanFile == null || srtxLeanFile == null) {
                val query = O0000Oo0_2<O0000OOo_2>("_File")
                query.O000000o("objectId", O0000o00_2.O00000o0(arrayOf(audio_fileId, srtx_fileId)))
                var fileList: List<O0000OOo_2>? = null
                fileList = query.O00000Oo()
                // The results are used only when exactly two come back. The one whose O00000oo()
                // equals audio_fileId becomes audioLeanFile, and the other becomes srtxLeanFile.
                if (!fileList.isNullOrEmpty() && fileList.size == 2) {
                    for (f in fileList) {
                        if (f.O00000oo() == audio_fileId) {
                            audioLeanFile = if (f is O00000o_2) LeanFile(f) else LeanFile(f)
                        } else {
                            srtxLeanFile = if (f is O00000o_2) LeanFile(f) else LeanFile(f)
                        }
                    }
                    if (audioLeanFile != null && srtxLeanFile != null) {
                        // Once both are known, totalBytes is set to the sum of their sizes and the
                        // record is saved. A record that had no id (id < 1) takes the id returned
                        // by createOrUpdate.
                        totalBytes = audioLeanFile!!.size + srtxLeanFile!!.size
                        val pkEnttResourceFile = EnttResourceSubFileDB.createOrUpdate(this)
                        if (this.id < 1) {
                            this.id = pkEnttResourceFile
                        }
                    }
                }
            }

            // The 5% metadata share counts as done once this point is reached.
            avFileProgress = 5
            if (audioLeanFile == null || srtxLeanFile == null) {
                lis.onError()
                Log.e("Nordetro", "download error: LeanFile = null")
                return
            }

            notifyProgress()

            //下载 Audio 文件
            val audioFile = File(audioFilePath)
            // An existing file at least as large as the expected size counts as already
            // downloaded. Its transfer is skipped, and it gets its full 90% share.
            if (audioFile.exists() && audioFile.length() >= audioLeanFile!!.size) {
                audioProgress = 90
                notifyProgress()
            } else {
                if (isCanceled) {
                    lis.onError()
                    return
                }

                val result = FileUtil.downloadFile(audioLeanFile!!.url!!, audioFile, object : FileUtil.SaveListener {
                    override val isCanceled: Boolean
                        get() = this@EnttResourceSubFile.isCanceled

                    var lastNotifyProgress: Int = 0
                    override fun onProgress(currentOffset: Int, totalLength: Int) {
                        // The audio share scales to 90 points. Example: size 1000 and offset 500
                        // give 45. Progress is reported only when this integer changes.
                        audioProgress = (90.0f * currentOffset / audioLeanFile!!.size).toInt()
                        if (lastNotifyProgress != audioProgress) {
                            notifyProgress()
                            lastNotifyProgress = audioProgress
                        }
                    }
                })
                if (!result) {
                    Log.e("Nordetro", "download error: audio下载失败")
                    lis.onError()
                    return
                }
                // The last callback may not land exactly on 90, so a successful transfer is raised
                // to its full share.
                if (audioProgress < 90) {
                    audioProgress = 90
                }
            }
            if (audioProgress < 90) {
                Log.e("Nordetro", "download error: audioProgress(${audioProgress}) < 90")
                lis.onError()
                return
            }


            //下载 Srt 文件
            val srtFile = File(srtFilePath)

            // Skipping here gives the 5% share, but unlike the audio branch it sends no progress
            // report.
            if (srtFile.exists() && srtFile.length() >= srtxLeanFile!!.size) {
                srtProgress = 5
            } else {
                if (isCanceled) {
                    lis.onError()
                    return
                }

                val result = FileUtil.downloadFile(srtxLeanFile!!.url!!, srtFile, object : FileUtil.SaveListener {
                    override val isCanceled: Boolean
                        get() = this@EnttResourceSubFile.isCanceled

                    var lastNotifyProgress: Int = 0
                    override fun onProgress(currentOffset: Int, totalLength: Int) {
                        // The subtitle share scales to 5 points. Example: size 200 and offset 100
                        // give 2.
                        srtProgress = (5.0f * currentOffset / srtxLeanFile!!.size).toInt()
                        if (lastNotifyProgress != srtProgress) {
                            notifyProgress()
                            lastNotifyProgress = srtProgress
                        }
                    }
                })
                if (!result) {
                    Log.e("Nordetro", "download error: 字幕下载失败")
                    lis.onError()
                    return
                }

                // A parse or store failure is only logged and saved. The download still counts as
                // successful.
                try {
                    val frameList = PlayInfo.parseSrt(srtx_fileId!!, srtFile.getAbsolutePath(), isYtenc = FileUtil.isYtenc(srtFile.absolutePath))
                    SubTitleFrameDB.create(srtx_fileId!!, frameList)
                } catch (e: Exception) {
                    FileUtil.saveError(e)
                    e.printStackTrace()
                }

                if (srtProgress < 5) {
                    srtProgress = 5
                }
            }
            if (srtProgress < 5) {
                Log.e("Nordetro", "download error: srtProgress(${srtProgress}) < 5")
                lis.onError()
                return
            }
        } catch (e: Exception) {
            FileUtil.saveError(e)
            e.printStackTrace()
            lis.onError()
            Log.e("Nordetro", "download Exception: ${ThrowableUtil.getErrorDetail(e)}")
            return
        }

        // On a complete run the total is 5 + 90 + 5 = 100, which gives 1.0. The record is then
        // marked 1, saved again, and counted on the parent through parentObjectId.
        if(getProgress()<1f){
            Log.e("Nordetro", "download error: progress(${getProgress()}) < 1f")
            lis.onError()
        }else{
            Log.e("Nordetro", "download DownloadStatus.Success  ${this.name}")
            downloadStatus = 1
            EnttResourceSubFileDB.createOrUpdate(this)
            EnttResourceDB.updateSuccessCount(parentObjectId)
            lis.onSuccess()
        }

    }

    /**
     * Secondary constructor that sets the identifying fields. Download state and file metadata
     * keep their defaults.
     */
    constructor(name: String?, parentObjectId: String?, audio_fileId: String? = null, srtx_fileId: String? = null, duration: String? = null) : this() {
        this.name = name
        this.parentObjectId = parentObjectId
        this.audio_fileId = audio_fileId
        this.srtx_fileId = srtx_fileId

        this.duration = duration
    }

    val audioFileName: String?
        get() {
            return audioLeanFile?.saveFileName
        }

    val srtFileName: String?
        get() {
            return srtxLeanFile?.saveFileName
        }


    /**
     * Returns true only if the status is 1, both LeanFiles are known and both local files exist.
     * File sizes are not checked here.
     */
    fun isDownloadSuccess(): Boolean {
        if (downloadStatus != 1) {
            return false
        }
        if (audioLeanFile==null || srtxLeanFile==null) {
            return false
        }
        val audioFile = File(audioFilePath)
        val srtFile = File(srtFilePath)
        if (audioFile.exists() && srtFile.exists()) {
            return true
        }
        return false
    }

    val downloadFolder: String
        get() = FileConfiger.getDownloadPath()

    /**
     * Returns null when no saveFileName is known. Otherwise it returns the download folder and the
     * name joined by "/".
     */
    val audioFilePath: String?
        get() {
            val path = audioFileName
            if (path.isNullOrBlank()) return null
            return "$downloadFolder/$path"
        }

    val srtFilePath: String?
        get() {
            val path = srtFileName
            if (path.isNullOrBlank()) return null
            return "$downloadFolder/$path"
        }

    val durationTime: Long
        get() {
            return TimeUtil.parseTime(duration)
        }

    /**
     * Example: parent "p1" and audio "a9" give "progressBar_p1_a9".
     */
    val listProgressBarTag: String
        get() {
            return "progressBar_${parentObjectId}_${audio_fileId}"
        }

    /**
     * Returns null unless both file ids and both local paths are present. The track name is the
     * resource title plus the position counted from 1. Example: "Lesson" at position 0 gives
     * "Lesson 1", and a null title gives " 1".
     */
    fun getPlayInfo(enttResource: EnttResource, position: Int): PlayInfo? {
        val audioFilePath = audioFilePath
        val srtFilePath = srtFilePath

        if (audio_fileId.isNullOrBlank() || srtx_fileId.isNullOrBlank() ||
                audioFilePath.isNullOrBlank() || srtFilePath.isNullOrBlank()) return null
        val musicName = (enttResource.title ?: "") + " " + (position + 1)
        return PlayInfo(musicName, enttResource.cover?.url, audio_fileId!!, audioFilePath!!, srtx_fileId!!, srtFilePath!!)
    }

    /**
     * Instances with a blank audio_fileId fall back to identity equality. Any others are equal
     * when their audio_fileId values match, whatever their other fields.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is EnttResourceSubFile) return false
        return if (this.audio_fileId.isNullOrBlank()) {
            super.equals(other)
        } else this.audio_fileId == other.audio_fileId
    }

    /**
     * Kept in step with equals(), so instances that are equal hash the same way.
     */
    override fun hashCode(): Int {
        return if (this.audio_fileId.isNullOrBlank()) {
            super.hashCode()
        } else this.audio_fileId?.hashCode() ?: 0
    }


}
