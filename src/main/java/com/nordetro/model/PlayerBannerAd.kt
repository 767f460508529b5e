/*
 * Holds one banner ad's content, language targeting, expiry and display and tap limits, and
 * decides whether the ad may still be shown. isCountryValid checks only the language rule, and
 * isValid checks the required fields, the expiry and the counters, so neither check implies the
 * other. The counters and lastDisplayTime are plain mutable fields that this class reads but never
 * updates.
 */
package com.nordetro.model

import app.util2.DateFormatUtil as DateUtils
import com.nordetro.util.AppUtilExt

class PlayerBannerAd {
    /**
     * 广告名
    */
    var name: String? = null

    /**
     * 图片地址
     */
    var imageUrl: String? = null

    /**
     * 文字提示
     */
    var text: String? = null

    /**
     * 跳转地址
     */
    var androidlink: String? = null

    /**
     * 是否中国语言才展示
     */
    var chinaonly = false

    /**
     * 过期时间
     */
    var expireDate: String? = null

    /**
     * 最大许可显示次数
     */
    var maxDisplayCount = 1

    /**
     * 最大许可点击次数
     */
    var maxTapCount = 1

    /**
     * 已显示的次数
     */
    var displayedCount = 0

    /**
     * 已点击的次数
     */
    var tappedCount = 0

    /**
     * 上次显示的时间
     */
    var lastDisplayTime = 0L

    fun isCountryValid(): Boolean {
        // Fails only when chinaonly is set and the device language is not Chinese; an ad with
        // chinaonly false passes for every language.
        if (chinaonly && !AppUtilExt.isChineseLanguage()) {
            return false
        }
        return true
    }

    fun isValid(): Boolean {
        val _name = name
        if (_name == null || _name.isBlank()) {
            return false
        }

        val _imageUrl = imageUrl
        if (_imageUrl == null || _imageUrl.isBlank()) {
            return false
        }
        val _expireDate = expireDate
        // A null or blank expireDate skips this check, so such an ad never expires by date.
        if (_expireDate != null && _expireDate.isNotBlank()) {
            // 无法解析的日期按 0 处理，即视为已过期
            val time = DateUtils.parseTime(_expireDate, "yyyy.MM.dd") ?: 0L
            // Any current time later than the parsed moment rejects the ad.
            if (System.currentTimeMillis() - time > 0)
                return false
        }

        // The comparisons are strict, so a count equal to its maximum still passes: with
        // maxDisplayCount 1, displayedCount 1 is valid and 2 is not.
        if(displayedCount> maxDisplayCount)
            return false
        if(tappedCount> maxTapCount)
            return false

        return true
    }

    override fun toString(): String {
        return """PlayerBannerAd(name=$name, imageUrl=$imageUrl, text=$text, androidlink=$androidlink, chinaonly=$chinaonly, expireDate=$expireDate, maxDisplayCount=$maxDisplayCount, maxTapCount=$maxTapCount, displayedCount=$displayedCount, tappedCount=$tappedCount, lastDisplayTime=$lastDisplayTime)"""
    }


}
