/*
 * Combines a token with VIP dates copied from a VipState and reports whether VIP is still active
 * by comparing endTime with the clock.
 */
package com.jallarix.model

import app.util2.DateFormatUtil as DateUtils
import ext.orZero

open class VipUser {
    var token:String? = null
    var vipStartTimestamp = 0L
    var vipEndTime:String? = null
    var vipEndTimestamp = 0L

    constructor(vipState: VipState, token: String) {
        vipEndTime = vipState.vipEndTime
        vipEndTimestamp = vipState.vipEndTimestamp
        vipStartTimestamp = vipState.vipStartTimestamp
        this.token = token
    }

    /**
     * endTime is read as milliseconds; when neither end value is set it is 0, so any current time
     * exceeds it and VIP counts as expired.
     */
    private val isVipExpired:Boolean
        get() = System.currentTimeMillis() > endTime

    // falls back to parsing vipEndTime when no end timestamp is set
    val endTime:Long
        get() = if(vipEndTimestamp > 0){
            vipEndTimestamp
        }else if(!vipEndTime.isNullOrBlank()){
            DateUtils.parseTime(vipEndTime, "yyyy-MM-dd HH:mm:ss").orZero().toLong()
        }else
            0L

    fun isVipValid():Boolean = !isVipExpired

    override fun toString(): String {
        return "(token=$token, vipEndTime=$vipEndTime, vipEndTimestamp=$vipEndTimestamp, vipStartTimestamp=$vipStartTimestamp)"
    }
}
