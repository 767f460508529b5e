/*
 * Carries the segment count and current segment index, plus a settable current time range.
 */
package com.jallarix.common.model

data class VideoAutoSegmentInfo(val segSubtitleNum: Int, val curSegIndex: Int) {
    var curTimeRange: TimeRange? = null
}
