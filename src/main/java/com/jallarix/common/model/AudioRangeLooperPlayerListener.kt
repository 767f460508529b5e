/*
 * Callbacks a player uses to report failure or Float progress.
 */
package com.jallarix.common.model

interface AudioRangeLooperPlayerListener {
    fun onError()
    fun onProgress(progress: Float)
}
