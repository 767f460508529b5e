/*
 * ObjectBox entity that records the total play time of one audio resource on one calendar day,
 * with year, month and day stored as separate numbers.
 */
package com.nordetro.model

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Index

/**
 * 资源每天播放统计
 * */
@Entity
class ResDailyPlayStatistics() {
    /**
     * An id of 0 marks a new object, so ObjectBox assigns the id on the first put.
     */
    @Id
    var id: Long = 0

    /**
     * Indexed so that rows can be looked up by audio URI.
     */
    @Index
    var audioUri: String = ""
    var year = 0
    var month = 0
    var day = 0

    //总时间
    var time = 0L

    //音频文件名
    var audioName: String? = null

    //音频封图
    var audioCover: String? = null


    /**
     * Copies the URI, name and cover from the AudioResInfo; the no-argument constructor stays in
     * place for ObjectBox.
     */
    constructor(audioResInfo: AudioResInfo, year: Int, month: Int, day: Int, time: Long) : this() {
        this.audioUri = audioResInfo.audioUri
        this.year = year
        this.month = month
        this.day = day
        this.time = time
        this.audioName = audioResInfo.audioName
        this.audioCover = audioResInfo.audioCover
    }

    override fun toString(): String {
        return "(id=$id, audioName=$audioName, time=$time, audioUri='$audioUri', audioCover=$audioCover, year=$year, month=$month, day=$day)"
    }
}
