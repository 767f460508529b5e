/*
 * Holds a time span with mutable start and end, and gives its length along with overlap and
 * containment tests.
 */
package com.jallarix.common.model

import java.io.Serializable

data class TimeRange(var startTime: Int, var endTime: Int) : Serializable {

    val rangeTime: Int
        get() = endTime - startTime

    fun isIntersect(other: TimeRange): Boolean {
        // The comparisons are strict, so ranges that only touch, such as 0-10 and 10-20, do not
        // intersect.
        return other.endTime > startTime && other.startTime < endTime
    }

    fun isIntersect(startTime: Int, endTime: Int): Boolean {
        return endTime > this.startTime && startTime < this.endTime
    }

    //左开右开
    fun isInRange(time: Int): Boolean {
        return time < endTime && time > startTime
    }
}
