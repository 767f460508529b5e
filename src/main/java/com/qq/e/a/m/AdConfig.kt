/*
 * Holds one channel's ad settings: on/off flag, minutes between shows and minutes between updates.
 * The companion reads and writes them as JSON or as a compact text form. In that text form the
 * fields of one config are separated by commas and whole configs by semicolons. Parsing returns
 * null instead of a config with a blank channel. Malformed entries in a list are dropped rather
 * than failing the whole list.
 */
package com.qq.e.a.m

import org.json.JSONException
import org.json.JSONObject

class AdConfig {

    var channel: String? = null
    var on: Boolean = false
    var showGapMinutes: Int? = null
    /**
     * 12 * 60 = 720 minutes, used whenever no update gap is supplied.
     */
    var updateGapMinutes: Int = DefaultUpdateGapMinutes

    constructor()

    constructor(channel: String?, on: Boolean, showGapMinutes: Int?,
                updateGapMinutes: Int?) {
        this.channel = channel
        this.on = on
        this.showGapMinutes = showGapMinutes
        this.updateGapMinutes = updateGapMinutes ?: DefaultUpdateGapMinutes
    }

    override fun toString(): String {
        return "(channel=$channel, on=$on, showGapMinutes=$showGapMinutes, updateGapMinutes=$updateGapMinutes)"
    }

    companion object {

        const val KeyTbConfig = "maConf"
        const val DefaultUpdateGapMinutes = 12 * 60

        @Throws(JSONException::class)
        fun fromJson(json: String?): AdConfig? {
            if (!json.isNullOrBlank()) {
                val obj = JSONObject(json)
                // A missing channel becomes "", which the blank check below turns into a null
                // result.
                val channel: String? = obj.optString("channel", "")
                val on: Boolean = obj.optBoolean("on", false)
                // A missing show gap becomes 0, not null.
                val showGapMinutes: Int = obj.optInt("showGapMinutes", 0)
                val updateGapMinutes: Int = obj.optInt("updateGapMinutes", DefaultUpdateGapMinutes)
                val ac = AdConfig(channel, on, showGapMinutes, updateGapMinutes)
                if (channel.isNullOrBlank()) {
                    return null
                }
                return ac
            }
            return null
        }

        // Format: "channel,on(1/0),showGapMinutes,updateGapMinutes"
        fun fromTbString(tbs: String): AdConfig? {
            val ss: List<String> = tbs.split(",")
            // Extra fields beyond four are ignored; e.g. "abc,1,30,600" gives channel abc, on
            // true, show gap 30, update gap 600.
            if (ss.size < 4) return null
            val channel: String? = ss[0].trim()
            // Only exactly "1" means on; "true" or "2" mean off.
            val on: Boolean = ss[1].trim() == "1"
            // Non-numeric text throws NumberFormatException; listFromTbString catches it.
            val showGapMinutes: Int = Integer.parseInt(ss[2].trim())
            val updateGapMinutes: Int = Integer.parseInt(ss[3].trim())
            if (channel.isNullOrBlank()) {
                return null
            }
            return AdConfig(channel, on, showGapMinutes, updateGapMinutes)
        }

        fun listFromTbString(tbs: String?): List<AdConfig> {
            val list: MutableList<AdConfig> = ArrayList(4)
            if (!tbs.isNullOrBlank()) {
                val ss: List<String> = tbs.split(";")
                // For "a,1,30,600;b,0,x,600" only the first config is kept, since parsing "x"
                // throws and is swallowed.
                for (s in ss) {
                    try {
                        val ac = fromTbString(s)
                        if (ac != null) {
                            list.add(ac)
                        }
                    } catch (ignored: Exception) {
                    }
                }
            }
            return list
        }

        fun toTbListString(ls: List<AdConfig>?): String {
            val sb = StringBuilder()
            var count = 0
            if (ls != null) {
                for (ac in ls) {
                    // The separator goes before every entry but the first, so there is no trailing
                    // ";".
                    if (count != 0) sb.append(";")
                    sb.append(toTbString(ac))
                    count++
                }
            }
            return sb.toString()
        }

        fun toTbString(ac: AdConfig): String {
            // A null show gap is written as 60, so a null does not survive a round trip; a null
            // channel is written as the text "null".
            return ac.channel + "," + (if (ac.on) 1 else 0) + "," + (ac.showGapMinutes ?: 60) + "," + ac.updateGapMinutes
        }
    }
}
