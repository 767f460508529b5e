/*
 * Holds one popup ad's content, language targeting and expiry, and decides whether it may be
 * shown. isCountryValid checks only the language rule, and isValid checks only the required fields
 * and the expiry date.
 */
package com.nordetro.model

import app.util2.DateFormatUtil as DateUtils
import com.nordetro.util.AppUtilExt

class PopupAd {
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
     * 上次显示的时间
     */
    var lastDisplayTime = 0L

    fun isCountryValid(): Boolean {
        if (chinaonly && !AppUtilExt.isChineseLanguage()) {
            return false
        }
        return true
    }

    /**
     * Unlike the banner ad, there are no display or tap limits here, so a popup that is named, has
     * an image and is not expired stays valid however often it is shown.
     */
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
        // A null or blank expireDate skips the date check, so the popup never expires.
        if (_expireDate != null && _expireDate.isNotBlank()) {
            // 无法解析的日期按 0 处理，即视为已过期
            val time = DateUtils.parseTime(_expireDate, "yyyy.MM.dd") ?: 0L
            if (System.currentTimeMillis() - time > 0)
                return false
        }

        return true
    }

    override fun toString(): String {
        return """PopupAd(name=$name, imageUrl=$imageUrl, text=$text, androidlink=$androidlink, chinaonly=$chinaonly, expireDate=$expireDate, lastDisplayTime=$lastDisplayTime)"""
    }


}
