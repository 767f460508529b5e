/*
 * Serializable holder of a LeanCloud file's id, name, key, url and size. It can be built from an
 * LCFile or from the same-named fields of an LCObject. A null source leaves the strings null, and
 * size goes through orZero.
 */
package com.jallarix.common.model

import cn.leancloud.LCFile
import cn.leancloud.LCObject

import java.io.Serializable
import java.util.HashMap

import ext.orZero

class LeanFile(
    var objectId: String? = null,
    var name: String? = null,
    var key: String? = null,
    var url: String? = null,
    var size: Int = 0
) : Serializable {
    constructor(file: LCFile?) : this(
        file?.objectId,
        file?.name,
        file?.key,
        file?.url,
        file?.size.orZero()
    )

    constructor(obj: LCObject?) : this(
        obj?.objectId,
        obj?.getString("name"),
        obj?.getString("key"),
        obj?.getString("url"),
        obj?.getInt("size").orZero()
    )

    /**
     * 由objectId和原文件名的扩展名组成的文件名，原文件名没有扩展名时为null
     */
    val saveFileName: String?
        get() {
            var fileId: String? = null
            val names: List<String> = name?.let { name ->
                name.split(".")
            } ?: return null
            // At most the last two dot-separated parts are kept: with objectId "x1", "a.tar.gz"
            // gives "x1.tar.gz", "a.srt" gives "x1.srt", and "readme" gives null.
            if (names.size > 1) {
                val idx: Int = names.size
                fileId = if (idx > 2) {
                    objectId + "." + names[idx - 2] + "." + names[idx - 1]
                } else {
                    objectId + "." + names[idx - 1]
                }
            }
            return fileId
        }

    /**
     * 获取缩略图链接
     */
    fun getThumbnailUrl(scaleToFit: Boolean, width: Int, height: Int): String? {
        // Builds a temporary LCFile from only name and url so that the SDK computes the thumbnail
        // link.
        return LCFile(name, url, HashMap()).getThumbnailUrl(
            scaleToFit,
            width,
            height
        )
    }

    override fun toString(): String {
        return "LeanFile(objectId=" + objectId + ", name=" + name + ", key=" + key + ", url=" + url + ", size=" + size + ")"
    }
}
