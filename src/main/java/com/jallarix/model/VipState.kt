/*
 * VIP period as start and end timestamps plus an end-time string.
 */
package com.jallarix.model

open class VipState {
    var vipStartTimestamp = 0L
    var vipEndTime:String? = null
    var vipEndTimestamp = 0L
}
