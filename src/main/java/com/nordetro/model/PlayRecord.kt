/*
 * Stores one ObjectBox row per audioUri, which is indexed and unique, holding the saved
 * currentTime and duration. The id stays 0 until ObjectBox assigns one on put, and the
 * three-argument constructor fills every field except the id.
 */
package com.nordetro.model

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Index
import io.objectbox.annotation.Unique

@Entity
class PlayRecord() {
    @Id
    var id: Long = 0
    @Index
    @Unique
    var audioUri: String =""
    var currentTime: Long =0
    var duration: Long = 0

    constructor(audioUri: String, currentTime: Long, duration: Long) : this() {
        this.audioUri = audioUri
        this.currentTime = currentTime
        this.duration = duration
    }

    override fun toString(): String {
        return "PlayRecord(id=$id, audioUri='$audioUri', currentTime=$currentTime, duration=$duration)"
    }
}
