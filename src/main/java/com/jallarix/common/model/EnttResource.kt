/*
 * Persists a resource and its ordered list of sub-files as an ObjectBox entity, built either empty
 * or from a LeanCloud LCObject. Each file reference and the sub-file list are held twice: as a
 * transient object that ObjectBox skips, and as a stored JSON string. The setters of each pair
 * write into one another, so assigning either side updates both. Change checks stop these mutual
 * calls from looping: by objectId for files, and by each sub-file's audio_fileId for the list.
 * When only the string is set, the object getters parse it on every read without keeping the
 * result. duration, getSubFileSize and isContainAudio all read through the subfiles getter.
 */
package com.jallarix.common.model

import cn.leancloud.LCObject
import ext.orFalse
import ext.toIntOrZero
import ext.toLongOrZero
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Index
import io.objectbox.annotation.Transient
import io.objectbox.annotation.Unique
import java.io.Serializable
import java.util.Locale
import app.download.JsonUtil

@Entity
class EnttResource() : Serializable {
    /**
     * ObjectBox treats 0 as not yet stored and assigns the id on insert.
     */
    @Id
    var id: Long = 0
    /**
     * Not stored; its JSON lives in coverStr.
     */
    @Transient
    var cover: LeanFile? = null
        get() {
            // The parsed value is returned but not saved into field, so each read with only
            // coverStr set parses again; a parse failure yields null.
            if (field == null && !coverStr.isNullOrBlank()) {
                return try {
                    JsonUtil.parseObject(coverStr, LeanFile::class.java)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    null
                }
            }
            return field
        }
        set(value) {
            // Change is judged by objectId alone, with null counted as empty. A cover with the
            // same objectId is ignored, and so is one whose objectId is null while field is null.
            val objId = field?.objectId ?: ""
            val newObjId = value?.objectId ?: ""
            if (objId != newObjId) {
                field = value
                // Assigning coverStr runs its setter, which parses the JSON and assigns cover
                // again; the objectId now matches, so the calls stop there.
                coverStr = if (value != null) JsonUtil.toJson(value) else null
            }
        }
    var coverStr: String? = null
        set(value) {
            // Equal strings are skipped, which also ends the round trip with the cover setter.
            if (field != value) {
                field = value

                var ff: LeanFile? = null
                if (!value.isNullOrBlank()) {
                    try {
                        ff = JsonUtil.parseObject(coverStr, LeanFile::class.java)
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
                // A blank or unparseable string leaves ff null, so cover is cleared through its
                // setter.
                cover = ff
            }
        }
    var createdAt: Long = 0
    var desc: String? = null
    var downSuccessSize = 0
    var newSuccessSize = 0
    /**
     * Same paired pattern as cover, mirrored by srtxFileStr.
     */
    @Transient
    var srtxFile: LeanFile? = null
        get() {
            if (field == null && !srtxFileStr.isNullOrBlank()) {
                return try {
                    JsonUtil.parseObject(srtxFileStr, LeanFile::class.java)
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
                srtxFileStr = if (value != null) JsonUtil.toJson(value) else null
            }
        }
    /**
     * Its setter mirrors coverStr's, parsing into srtxFile.
     */
    var srtxFileStr: String? = null
        set(value) {
            if (field != value) {
                field = value

                var ff: LeanFile? = null
                if (!value.isNullOrBlank()) {
                    try {
                        ff = JsonUtil.parseObject(srtxFileStr, LeanFile::class.java)
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
                srtxFile = ff
            }
        }
    /**
     * Not stored; subfilesStr holds its JSON.
     */
    @Transient
    var subfiles: ArrayList<EnttResourceSubFile>? = null
        get() {
            // Parses on every read while field is null, without caching; a null parse result gives
            // an empty list.
            if (field == null && !subfilesStr.isNullOrBlank()) {
                val list = JsonUtil.parseList(subfilesStr, EnttResourceSubFile::class.java)
                val result = ArrayList<EnttResourceSubFile>(list?.size.toIntOrZero())
                list?.forEach { result.add(it) }
                return result
            }
            return field
        }
        set(value) {
            if (field != null || value != null) {
                //如果赋值前后
                //前面这个不等于null
                //或者后面这个不等于null
                //只有当两个都是null的时候才不进入这里
                //其他情况都进入这里赋值

                if (field == null || value == null) {
                    //如果其中有一个是null的话，直接赋值，并更新字符串
                    field = value
                    // An empty list stores null in subfilesStr rather than an empty JSON array.
                    totalSubFileSize = value?.size ?: 0
                    subfilesStr = if (value.isNullOrEmpty()) null else JsonUtil.toJson(value)
                } else {
                    //执行到这里，说明两个都不是null
                    if (field!!.size != value.size) {
                        //长度不一样的话，直接赋值
                        field = value
                        totalSubFileSize = value.size
                        subfilesStr = if (value.isNullOrEmpty()) null else JsonUtil.toJson(value)
                    } else {
                        //如果长度一样，而且每个item都一样的话，则不赋值
                        var index = 0
                        // Equal-length lists count as the same when every audio_fileId matches in
                        // order; names and durations are not compared. Example: old ids [a, b] and
                        // new ids [a, c] replace the list, but new [a, b] with other durations
                        // keeps the old one.
                        var idsDiffer = false
                        // The sizes are already equal, so value[index] stays in range.
                        for (o in field!!) {
                            if (o.audio_fileId != value[index].audio_fileId) {
                                idsDiffer = true
                                break;
                            }
                            index++
                        }
                        if (idsDiffer) {
                            field = value
                            totalSubFileSize = value.size
                            subfilesStr = if (value.isNullOrEmpty()) null else JsonUtil.toJson(value)
                        }
                    }
                }
            }
        }
    /**
     * Setting it rebuilds the list and passes it through the subfiles setter, which may write back
     * re-serialized JSON.
     */
    var subfilesStr: String? = null
        set(value) {
            if (field != value) {
                field = value

                var ff: java.util.ArrayList<EnttResourceSubFile>? = null
                // An empty string gives null, which clears subfiles.
                if (!value.isNullOrEmpty()) {
                    val list = JsonUtil.parseList(value, EnttResourceSubFile::class.java)
                    val result = ArrayList<EnttResourceSubFile>(list?.size.toIntOrZero())
                    list?.forEach { result.add(it) }
                    ff = result
                }
                subfiles = ff
            }
        }
    /**
     * Written only by the subfiles setter; getSubFileSize counts the current list instead.
     */
    var totalSubFileSize: Int = 0
    /**
     * Unique and indexed, so objectId serves as the lookup key for a resource.
     */
    @Unique
    @Index
    var objectId: String? = null
    var title: String? = null
    var type: String? = null
    var region: String? = null
    var videolink: String? = null
    var year: Int = 0
    var proOnly = false

    /**
     * objectId and title are assigned first because each sub-file built below copies them.
     */
    constructor(d: LCObject) : this() {

        objectId = d.getString("objectId")
        title = d.getString("title")
        desc = d.getString("desc")
        type = d.getString("type")
        // Assigning through the setter also writes coverStr.
        cover = LeanFile(d.getLCFile("cover"))
        region = d.getString("region")
        srtxFile = LeanFile(d.getLCFile("srtxFile"))

        d.getList("subfiles")?.let {

            val subfileList = ArrayList<EnttResourceSubFile>(it.size)
            var number = 0
            it.forEach { item ->
                val fields = item as HashMap<String, String>
                number++
                subfileList.add(
                    EnttResourceSubFile(
                        title + " " + number,
                        objectId,
                        fields["audio_fileId"],
                        fields["srtx_fileId"],
                        fields["duration"]
                    )
                )
            }


            // Goes through the setter, which also fills totalSubFileSize and subfilesStr.
            subfiles = subfileList
        }
        videolink = d.getString("videolink")
        year = d.getInt("year")
        // Date.time is epoch milliseconds; an absent date leaves 0.
        createdAt = d.getDate("createdAt")?.time.toLongOrZero()
        proOnly = d.getBoolean("proOnly").orFalse()
    }
    /**
     * Sums getDurationTime over the sub-files; 0 when there is no list.
     */
    val duration: Long
        get() {
            subfiles?.let {
                var d = 0L
                it.forEach {
                    d += it.getDurationTime()
                }
                return d
            }
            return 0
        }
    fun getTypeName(): String {
        // Matches ignoring case under the default locale; a null or unknown type gives an empty
        // string.
        return when ((type ?: "").lowercase(Locale.getDefault())) {
            "film" -> "电影"
            "speech" -> "演讲"
            "others" -> "其他"
            else -> ""
        }
    }
    /**
     * Counts the current list, parsing subfilesStr if needed; 0 when there is none.
     */
    fun getSubFileSize() : Int {
        return subfiles?.size.toIntOrZero()
    }

    /**
     * Linear scan by audio_fileId; false when there is no list.
     */
    fun isContainAudio(audioObjectId: String): Boolean {
        subfiles?.let { a: ArrayList<EnttResourceSubFile> ->
            a.forEach {
                if (audioObjectId == it.audio_fileId) {
                    return true
                }
            }
        }
        return false
    }
}
