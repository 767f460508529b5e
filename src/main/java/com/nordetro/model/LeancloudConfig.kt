/*
 * Holds remote configuration strings copied from a LeanCloud LCObject. fromAVObject reads five
 * string fields by their property names, and getAds turns the ads JSON into an Ads object only
 * when it is asked for.
 */
package com.nordetro.model

import app.download.JsonUtil
import cn.leancloud.LCObject

data class LeancloudConfig(
    val player_text: String? = null,
    val donateInfo: String? = null,
    val ads: String? = null,
    val debug_ads: String? = null,
    val toUserUrl: String? = null
) {

    // Parses the JSON in `ads`; null when it is blank or not valid
    fun getAds(): Ads? {
        var parsedAds: Ads? = null
        if (!ads.isNullOrBlank()) {
            try {
                parsedAds = JsonUtil.instance.parseObject(
                    ads, Ads::class.java
                )
            } catch (e:Exception){
                // The exception is only printed and parsedAds stays null, so a caller cannot tell
                // invalid JSON from blank input.
                e.printStackTrace()
            }
        }
        return parsedAds
    }

    companion object {
        fun fromAVObject(o: LCObject): LeancloudConfig {
            return LeancloudConfig(
                player_text = o.getString("player_text"),
                donateInfo = o.getString("donateInfo"),
                ads = o.getString("ads"),
                debug_ads = o.getString("debug_ads"),
                toUserUrl = o.getString("toUserUrl")
            )
        }
    }
}
