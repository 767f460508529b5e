/*
 * Mutable record of a stored file's id, URL, name and extension, built empty or through the
 * four-argument constructor.
 */
package com.jallarix.model

open class FileInfo {
    var id:Long? = null
    var fileUrl:String? = null
    var fileName:String? = null
    var extension:String? = null

    constructor(): super()
    /**
     * Requires a non-null id and URL; name and extension may be null.
     */
    constructor(id: Long, fileUrl: String, fileName: String?, extension: String?) : this() {
        this.id = id
        this.fileUrl = fileUrl
        this.fileName = fileName
        this.extension = extension
    }

    override fun toString(): String {
        return "FileInfo(id=$id, fileUrl='$fileUrl', fileName='$fileName', extension='$extension')"
    }
}
