/*
 * Keeps a list of time ranges sorted by start and merged so that none overlap, and finds the range
 * holding a given time. The list constructor and add both re-sort after inserting, so every query
 * sees merged ranges. The merge changes the TimeRange objects that were passed in.
 */
package com.jallarix.common.model

import java.io.Serializable
import kotlin.math.max
import kotlin.math.min

class TimeRanges : Serializable {

    private val ranges: ArrayList<TimeRange> = ArrayList(4)

    private fun sortRanges() {
        if (this.ranges.size <= 1) {
            return
        }
        this.ranges.sortBy { it.startTime }
        var preRange: TimeRange? = null
        for (range in this.ranges) {
            // Example: 0-10 followed by 5-20 becomes 0-20 and 20-20. preRange stays on the widened
            // range, so later overlapping ranges merge into it as well.
            if (preRange != null && preRange.isIntersect(range)) {//发现交叉时，则对范围进行自动修正，让指定范围长度为0，以删除它
                val startTime = min(preRange.startTime, range.startTime)
                val endTime = max(preRange.endTime, range.endTime)
                preRange.startTime = startTime
                preRange.endTime = endTime
                range.startTime = endTime
                range.endTime = endTime
            } else {
                preRange = range
            }
        }
        // Besides merged leftovers, this also drops ranges that were added with zero length.
        this.ranges.removeIf { it.rangeTime == 0 }
    }

    constructor()

    constructor(rs: List<TimeRange>) {
        ranges.clear()
        ranges.addAll(rs)
        sortRanges()
    }

    fun add(range: TimeRange): TimeRanges {
        this.ranges.add(range)
        sortRanges()
        return this
    }

    fun getRange(time: Int): TimeRange? {
        for (range in ranges) {
            // The bounds are open, so a time equal to a range's start or end matches no range.
            if (range.isInRange(time)) {
                return range
            }
        }

        return null
    }

    fun getRangeSize(): Int {
        return ranges.size
    }

    fun getRangesTotalTime(): Int {
        var total = 0
        for (range in this.ranges) {
            total += range.rangeTime
        }
        return total
    }

    fun isInRange(time: Int): Boolean {
        return getRange(time) != null
    }
}
