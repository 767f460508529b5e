/*
 * Totals real listening time across all audio from periodic position reports and saves it through
 * SpUtil on a background task, starting from the saved value. audioTimeChanged credits wall-clock
 * time between accepted samples, and audioPlayAbnormal clears the baseline so the next report
 * starts fresh.
 */
package com.nordetro.logic

import com.nordetro.util.SpUtil
import org.jetbrains.anko.doAsync

object AudioTotalTimeCounter {
    @Volatile
    var totalTimeThisLaunch = 0L

    @Volatile
    private var saveCounter = 0

    @Volatile
    var totalTime = SpUtil.getAudioTotalPlayTime()

    @Volatile
    private var lastAudioTimeMs = -1L

    @Volatile
    private var lastSampleTimeMs = -1L

    fun audioPlayAbnormal(reason: String) {
        lastAudioTimeMs = -1
        lastSampleTimeMs = -1

        doAsync { SpUtil.setAudioTotalPlayTime(totalTime) }
    }

    fun audioTimeChanged(audioTimeMs: Long) {
        val now = System.currentTimeMillis()
        // A first report, or a position that did not move forward (pause, seek back, restart),
        // only sets a new baseline and credits nothing.
        if (lastAudioTimeMs == -1L || audioTimeMs <= lastAudioTimeMs) {
            lastAudioTimeMs = audioTimeMs
            lastSampleTimeMs = now
        } else {
            val playTimeMs = now - lastSampleTimeMs
            // Under 1 s the baseline is kept, so short gaps add up: with reports 400 ms apart, one
            // interval of 1200 ms is credited on the third report.
            if (playTimeMs >= 1000) {
                lastAudioTimeMs = audioTimeMs
                lastSampleTimeMs = now

                // gaps longer than 3 s are not counted as play time
                if (playTimeMs <= 3000) {
                    totalTime += playTimeMs
                    totalTimeThisLaunch += playTimeMs
                    saveCounter++
                    if (saveCounter % 2 == 0) {
                        // Saved on every second credited interval.
                        doAsync { SpUtil.setAudioTotalPlayTime(totalTime) }
                    }
                }
            }

        }
    }
}
