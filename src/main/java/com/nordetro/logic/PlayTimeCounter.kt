/*
 * Measures how long one AudioResInfo has played, using the same sampling rule as
 * AudioTotalTimeCounter, but keeps the total in memory only. Reports for other URIs are ignored.
 * The calendar date at construction is stored in year, month and day.
 */
package com.nordetro.logic

import app.util2.DateFormatUtil as DateUtils
import com.nordetro.model.AudioResInfo

//用于计算单个音频 的播放总时间
class PlayTimeCounter(val audioResInfo: AudioResInfo) {
    @Volatile
    var totalTime = 0L

    private var playCounter = 0

    var year: Int
    var month: Int
    var day: Int

    @Volatile
    private var lastAudioTimeMs = -1L

    @Volatile
    private var lastSampleTimeMs = -1L


    init {
        DateUtils.splitDateTime(System.currentTimeMillis(), "").let {
            year = it[0]
            month = it[1]
            day = it[2]
        }
    }

    fun log(msg: String) {
    }

    /**
     * Clearing both marks makes the next report only a new baseline, so no time is credited across
     * a stall.
     */
    fun audioPlayAbnormal() {
        lastAudioTimeMs = -1
        lastSampleTimeMs = -1
    }

    fun audioTimeChanged(audioUri: String, audioTimeMs: Long) {
        if (audioUri != audioResInfo.audioUri) {
            return
        }

        val now = System.currentTimeMillis()
        if (lastAudioTimeMs == -1L || audioTimeMs <= lastAudioTimeMs) {
            lastAudioTimeMs = audioTimeMs
            lastSampleTimeMs = now
        } else {


            // Example: samples at 10000 ms and 11500 ms wall time, with the position moving
            // forward, add 1500 ms. A 5000 ms gap moves the baseline and adds nothing.
            val playTimeMs = now - lastSampleTimeMs
            if (playTimeMs >= 1000) {
                lastAudioTimeMs = audioTimeMs
                lastSampleTimeMs = now

                // gaps longer than 3 s are not counted as play time
                if (playTimeMs <= 3000) {
                    totalTime += playTimeMs
                    playCounter++
                    if (playCounter % 5 == 0) {
                        log("totalTime=$totalTime  $audioResInfo")
                    }
                }
            }

        }
    }
}
