/*
 * EnttResource is a stored ObjectBox entity for one media resource with its cover, full subtitle
 * file and numbered subfiles, and it can be built from a fetched data object. Each LeanFile or
 * subfile list exists twice: as a @Transient object and as a JSON string that ObjectBox stores.
 * Setting either form rewrites the other, and reading the object while none is set parses it again
 * from the string. The subtitle download, its path, its deletion, the total duration and the audio
 * lookup all work from these fields.
 */
package com.nordetro.model

import O00000Oo.O000000o.O0000OOo_2
import ext.BooleanHelper

import com.alibaba.fastjson.JSON
import com.nordetro.FileConfiger
import com.nordetro.util.FileUtil

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Index
import io.objectbox.annotation.IndexType
import io.objectbox.annotation.Transient
import io.objectbox.annotation.Unique

import java.io.File
import java.io.Serializable
import java.util.Locale

@Entity
class EnttResource() : Serializable {
    /**
     * ObjectBox assigns an id on put while it is 0. The objectId below is unique and indexed, so
     * storing a second entity with the same objectId fails.
     */
    @Id
    var id: Long = 0

    //原始数据
    @Unique
    @Index(type = IndexType.VALUE)
    var objectId: String? = null//唯一标识

    var title: String? = null

    var desc: String? = null
    var type: String? = null
    //未赋值时从coverStr解析
    @Transient
    var cover: LeanFile? = null
        get() {
            // With no object set, coverStr is parsed again on every read and the result is not
            // kept, so each read returns a separate LeanFile.
            if (field == null && !coverStr.isNullOrBlank())
                return JSON.parseObject(coverStr, LeanFile::class.java)
            return field
        }
        set(value) {
            // A change is judged only by objectId, with null counted as empty, so a different
            // LeanFile with the same objectId is ignored. Writing coverStr re-enters this setter
            // with the parsed copy, and the call stops there because the objectIds now match.
            if ((field?.objectId ?: "") != (value?.objectId ?: "")) {
                field = value
                coverStr = value?.run { JSON.toJSONString(value) }
            }
        }
    var coverStr: String? = null
        set(value) {
            // Blank text sets cover to null; otherwise the parsed object goes to cover, whose
            // setter writes back only if the objectId changed.
            if (field != value) {
                field = value
                cover = if (field.isNullOrBlank()) null else JSON.parseObject(field, LeanFile::class.java)
            }
        }

    var region: String? = null

    //未赋值时从srtxFileStr解析
    @Transient
    var srtxFile: LeanFile? = null
        get() {
            // Same rule as cover: while no object is set, srtxFileStr is parsed again on each
            // read.
            if (field == null && !srtxFileStr.isNullOrBlank())
                return JSON.parseObject(srtxFileStr, LeanFile::class.java)
            return field
        }
        set(value) {
            // Uses the same objectId comparison as cover; serializing into srtxFileStr feeds back
            // once and stops when the objectIds match.
            if ((field?.objectId ?: "") != (value?.objectId ?: "")) {
                field = value
                srtxFileStr = value?.run { JSON.toJSONString(value) }
            }
        }
    var srtxFileStr: String? = null
        set(value) {
            if (field != value) {
                field = value
                srtxFile = if (field.isNullOrBlank()) null else JSON.parseObject(field, LeanFile::class.java)
            }
        }
    //未赋值时从subfilesStr解析
    @Transient
    var subfiles: ArrayList<EnttResourceSubFile>? = null
        get() {
            // With no stored list, each read parses subfilesStr into a new ArrayList, so edits
            // made to the returned list are not kept.
            if (field == null && !subfilesStr.isNullOrBlank()) {
                val list = JSON.parseArray(subfilesStr, EnttResourceSubFile::class.java)
                val result = ArrayList<EnttResourceSubFile>(O00000Oo_2.O000000o(list?.size))
                if (list != null) {
                    for (f in list) {
                        result.add(f)
                    }
                }
                return result
            }
            return field
        }
        set(value) {
            //不是同一个对象时才更新
            if (field == null && value == null) {
                return
            }

            if (field != null && value != null && field!!.size == value.size) {
                var same = true
                for ((idx, f) in field!!.withIndex()) {
                    if (f.audio_fileId != value[idx].audio_fileId) {
                        same = false
                        break
                    }
                }
                if (same) {
                    return
                }
            }
            // An empty list serializes as null. If subfilesStr held text, its setter then sets
            // subfiles back to null. Example: subfilesStr holds two parts, then assigning an empty
            // ArrayList leads to subfilesStr null and then subfiles null.
            field = value
            // totalSubFileSize is refreshed only here, from the size of the assigned list.
            totalSubFileSize = O00000Oo_2.O000000o(value?.size)
            subfilesStr = value?.run { if (isEmpty()) null else JSON.toJSONString(value) }
        }
    var subfilesStr: String? = null
        set(value) {
            if (field != value) {
                field = value
                var list: ArrayList<EnttResourceSubFile>? = null
                // Null or empty text leaves list null, which clears subfiles; parsed entries are
                // copied into an ArrayList before they are assigned.
                if (!field.isNullOrEmpty()) {
                    val r = JSON.parseArray(field, EnttResourceSubFile::class.java)
                    list = ArrayList(O00000Oo_2.O000000o(r?.size))
                    if (r != null) {
                        for (f in r) {
                            list!!.add(f)
                        }
                    }
                }
                subfiles = list
            }
        }
    var videolink: String? = null

    var year: Int = 0
    var createdAt: Long = 0

    //其他信息
    var totalSubFileSize: Int = 0//当前子影视资源数量
    var newSuccessSize: Int = 0//更新数量
    var downSuccessSize: Int = 0//已下载数量


    /**
     * 将数据对象转为EnttResource
     * @param d 数据对象
     */
    constructor(d: O0000OOo_2) : this() {
        // objectId and title must be set before the subfiles block, because each part takes its
        // parent id and its name from them.
        objectId = d.O0000O0o("objectId")
        title = d.O0000O0o("title")
        desc = d.O0000O0o("desc")
        type = d.O0000O0o("type")
        // cover and srtxFile are always given a new LeanFile here, built from whatever d returns
        // for the key.
        cover = LeanFile(d.O00000Oo("cover"))
        region = d.O0000O0o("region")
        srtxFile = LeanFile(d.O00000Oo("srtxFile"))
        //subfiles
        run {
            val list: List<*>? = d.O00000oO("subfiles")
            if (list != null) {
                val result = ArrayList<EnttResourceSubFile>(list.size)
                var sfIndex = 0
                for (m in list) {
                    // Each entry is cast to a HashMap of String to String, and its audio_fileId,
                    // srtx_fileId and duration values are passed on as text.
                    val r = m as HashMap<String, String>
                    // sfIndex counts from 1, so with the title "Talk" the parts are named "Talk
                    // 1", "Talk 2" and so on.
                    sfIndex++
                    result.add(EnttResourceSubFile("$title " + sfIndex, objectId, r["audio_fileId"], r["srtx_fileId"], r["duration"]))
                }
                // Assigning through the setter also writes subfilesStr and totalSubFileSize; with
                // no subfiles key, both stay unset.
                subfiles = result
            }
        }
        videolink = d.O0000O0o("videolink")
        year = d.O00000o("year")
        createdAt = O00000Oo_2.O000000o(d.O00000o0("createdAt")?.time)
    }


    /**
     * 下载完整字幕文件
     * @param lis 下载进度监听
     * @return 本地文件路径，失败时为null
     */
    fun downloadFullSubFile(lis: FileUtil.SaveListener?): String? {
        if (srtxFile == null) return null

        val filefullname = getFullSrtFilePath()
        if (filefullname.isNullOrBlank()) return null

        val file = File(filefullname)
        // An existing file at least as long as srtxFile.size counts as complete. Progress is
        // reported as size of size and the local path is returned without downloading; for
        // example, size 2048 with a file length of 2048 means no download.
        if (file.exists() && file.length() >= srtxFile!!.size) {//文件已存在
            lis?.onProgress(srtxFile!!.size, srtxFile!!.size)
            return file.absolutePath
        }

        // Otherwise srtxFile.url is downloaded to the same file, and the path is returned only
        // when FileUtil.downloadFile reports success.
        return if (FileUtil.downloadFile(srtxFile!!.url!!, file, lis)) file.absolutePath else null
    }

    /**
     * 获取字幕文件名
     * @return String?
     */
    fun getFullSrtFileName(): String? {
        return srtxFile?.saveFileName
    }

    /**
     * 获取字幕文件路径
     * @return String?
     */
    fun getFullSrtFilePath(): String? {
        val fileName = getFullSrtFileName()
        // For example, saveFileName "a.srtx" gives downloadPath followed by "/a.srtx"; a missing
        // srtxFile or a blank name gives null.
        return if (fileName.isNullOrBlank()) null else "${FileConfiger.downloadPath}/$fileName"
    }

    //文件总时长
    fun getDuration(): Long {
        // Adds up durationTime over all subfiles; no subfiles gives 0.
        var duration = 0L
        subfiles?.forEach {
            duration += it.durationTime
        }
        return duration
    }

    //文件个数
    fun getSubFileSize(): Int {
        return O00000Oo_2.O000000o(subfiles?.size)
    }

    fun getTypeName(): String {
        // Matching ignores case using the default locale, so "Film" gives 电影; a null or any other
        // type gives an empty string.
        return when ((type ?: "").lowercase(Locale.getDefault())) {
            "film" -> "电影"
            "others" -> "其他"
            "speech" -> "演讲"
            else -> ""
        }
    }

    fun deleteFullSrtFile() {
        // Removes the subtitle file, the decrypted path FileUtil derives from it and the same path
        // with ".cache" added; nothing happens when no path can be built.
        getFullSrtFilePath()?.run {
            FileUtil.deleteFile(this)
            FileUtil.deleteFile(FileUtil.getDecryptFilePath(this))
            FileUtil.deleteFile("$this.cache")
        }
    }

    /**
     * 是否包含指定音频资源
     * @param audioObjectId String
     * @return Boolean
     */
    fun isContainAudio(audioObjectId: String): Boolean {
        // A linear scan that compares each audio_fileId; it returns false when subfiles is null or
        // empty.
        subfiles?.run {
            forEach {
                if (audioObjectId == it.audio_fileId) {
                    return true
                }
            }
        }
        return false
    }
}
