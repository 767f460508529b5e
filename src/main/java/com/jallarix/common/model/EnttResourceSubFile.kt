/*
 * Describes one playable entry of a resource as an ObjectBox entity: audio and subtitle file ids,
 * a duration string and download state. The audio and subtitle LeanFile objects are transient and
 * mirrored by stored JSON strings, using the same paired setters as EnttResource. Setting either
 * side updates the other, and an objectId check ends the mutual calls. Equality and hashing use
 * audio_fileId when it is not blank, so instances with the same audio id match in lists and sets.
 */
package com.jallarix.common.model

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Index
import io.objectbox.annotation.Transient
import java.io.Serializable
import app.download.JsonUtil
import app.util2.TimeFormatter
import com.nordetro.model.DownloadStatus

@Entity
class EnttResourceSubFile(
    var name: String?,
    var parentObjectId: String?,
    @Index

    var audio_fileId: String? = null,
    var srtx_fileId: String? = null,
    var duration: String? = null

    ) : Serializable {
    /**
     * Leaves name and parentObjectId null and the other fields at their defaults.
     */
    constructor() : this(null, null)

    @Id
    var id: Long = 0

    /**
     * Not stored, so it is false again after each load.
     */
    @Transient
    var isCanceled: Boolean = false

    /**
     * Holds a DownloadStatus value, 0 until set.
     */
    @DownloadStatus
    var downloadStatus: Int = 0
    var totalBytes: Int = 0

    /**
     * Null when no audio LeanFile is set or the stored JSON cannot be parsed.
     */
    fun getAudioFileName(): String? {
        return audioLeanFile?.saveFileName
    }

    fun getSrtFileName(): String? {
        return srtxLeanFile?.saveFileName
    }

    @Transient
    var audioLeanFile: LeanFile? = null
        get() {
            // Parses audioLeanFileStr on every read while field is null; on failure it falls
            // through and returns field, which is null.
            if (field == null && !audioLeanFileStr.isNullOrBlank()) {
                try {
                    return JsonUtil
                        .parseObject(audioLeanFileStr, LeanFile::class.java)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
            return field
        }
        set(value) {
            // Only an objectId change updates field and the stored JSON; null counts as empty.
            val objId = field?.objectId ?: ""
            val newObjId = value?.objectId ?: ""
            if (objId != newObjId) {
                field = value
                audioLeanFileStr = if (value != null) JsonUtil.toJson(value) else null
            }
        }
    var audioLeanFileStr: String? = null
        get() {
            return field
        }
        set(value) {
            // Equal strings are skipped, which ends the round trip with the audioLeanFile setter.
            if (field != value) {
                field = value

                var ff: LeanFile? = null
                if (!value.isNullOrBlank()) {
                    try {
                        ff = JsonUtil.parseObject(audioLeanFileStr, LeanFile::class.java)
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
                audioLeanFile = ff
            }
        }
    /**
     * Same paired pattern, mirrored by srtxLeanFileStr.
     */
    @Transient
    var srtxLeanFile: LeanFile? = null
        get() {
            if (field == null && !srtxLeanFileStr.isNullOrBlank()) {
                return try {
                    JsonUtil.parseObject(srtxLeanFileStr, LeanFile::class.java)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    null
                }
            }
            return field
        }
        set(value) {
            val objId = field?.objectId ?: ""
            val newObjId = value?.objectId ?: ""
            if (objId != newObjId) {
                field = value
                srtxLeanFileStr = if (value != null) JsonUtil.toJson(value) else null
            }
        }
    var srtxLeanFileStr: String? = null
        set(value) {
            if (field != value) {
                field = value

                var ff: LeanFile? = null
                if (!value.isNullOrBlank()) {
                    try {
                        ff = JsonUtil.parseObject(srtxLeanFileStr, LeanFile::class.java)
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
                srtxLeanFile = ff
            }
        }
    /**
     * Example: parentObjectId p1 and audio_fileId a9 give progressBar_p1_a9; a null part appears
     * as the text null.
     */
    fun getListProgressBarTag(): String {
        return "progressBar_$parentObjectId" + "_" + audio_fileId
    }
    /**
     * EnttResource.duration adds these values over its list.
     */
    fun getDurationTime(): Long {
        return TimeFormatter.parseDuration(duration)
    }

    /**
     * With a non-blank audio_fileId, equal ids mean equal instances; otherwise only the same
     * instance is equal.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is EnttResourceSubFile) {
            if (audio_fileId.isNullOrBlank()){
                super.equals(other)
            }else{
                audio_fileId.equals(other.audio_fileId)
            }
        } else {
            false
        }
    }

    /**
     * Mirrors equals, so instances equal by audio_fileId share a hash.
     */
    override fun hashCode(): Int {
        return if (audio_fileId.isNullOrBlank()){
            super.hashCode()
        }else{
            audio_fileId.hashCode()
        }
    }
}
