/*
 * Holds a cloud object id and its file URL, both nullable so the no-arg constructor can leave them
 * unset.
 */
package com.jallarix.common.model

class CloudFile {
    var objectId: String? = null
    var fileUrl: String? = null

    constructor()

    constructor(objectId: String, fileUrl: String) : this() {
        this.objectId = objectId
        this.fileUrl = fileUrl
    }

    override fun toString(): String {
        return "CloudFile(objectId=$objectId, fileUrl=$fileUrl)"
    }
}
