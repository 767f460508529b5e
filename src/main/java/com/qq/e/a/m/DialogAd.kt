/*
 * Describes a dialog ad with an icon and a click link, read from JSON and filtered to the current
 * app channel. fromJson builds the object, then discards it if required URLs or the id are blank
 * or the channel limit excludes this channel. The icon bitmap is fetched lazily by loadIcon and
 * cached in a soft reference, so memory pressure can clear it and the next call downloads it
 * again. The object is Serializable, but the bitmap cache is transient and is left out.
 */
package com.qq.e.a.m

import android.graphics.Bitmap
import com.qq.e.a.u.AdUtil
import com.qq.e.a.u.SUtil
import org.json.JSONException
import org.json.JSONObject
import java.io.Serializable
import java.lang.ref.SoftReference

class DialogAd(
        var objectId: String?,
        var title: String?,
        var on: Boolean,
        order: Int?,
        var iconUrl: String?,
        var clickUrl: String?,
        var expirationTime: String?,
        var channelLimit: String?) : Serializable {

    /**
     * 666 is the order used when none is given.
     */
    var order: Int = 666

    /**
     * Transient, so after deserialization this is null and loadIcon fetches the icon again.
     */
    @Transient
    private var iconBitmap: SoftReference<Bitmap?>? = null

    init {
        this.order = order ?: 666
    }

    fun isExpired(): Boolean {
        val t = AdUtil.parseTime(expirationTime, "yyyy.MM.dd-HH.mm")
        // A parsed time of 0 or less means the ad never expires.
        return t > 0 && System.currentTimeMillis() > t
    }

    fun isThisChannel(): Boolean {
        val channel = SUtil.getChannel()
        // Without a known app channel no ad matches.
        if (channel.isNullOrBlank()) {
            return false
        }
        // A blank limit accepts every channel.
        if (channelLimit.isNullOrBlank()) {
            return true
        }
        // The limit is a comma-separated list, so a limit of "a,b" accepts channel "a", and a limit
        // "ab" does not.
        return (channelLimit ?: "").split(",").any { it.trim() == channel }
    }

    /**
     * Title, on flag and expiration are not required.
     */
    fun isValid(): Boolean {
        if (objectId.isNullOrBlank()) return false
        if (iconUrl.isNullOrBlank()) return false
        if (clickUrl.isNullOrBlank()) return false
        return true
    }

    fun loadIcon(): Bitmap? {
        var b: Bitmap? = null
        if (!iconUrl.isNullOrBlank()) {
            b = this.iconBitmap?.get()
            // Also true when the earlier load returned null, since SoftReference(null) is stored,
            // so a failed load is retried each call.
            if (b == null) {
                b = AdUtil.getImageBitmap(this.iconUrl)
                this.iconBitmap = SoftReference(b)
            }
        }
        return b
    }

    @Throws(JSONException::class)
    fun toJson(): String {
        val obj = JSONObject()
        if (!objectId.isNullOrBlank()) obj.put("objectId", objectId)
        if (!title.isNullOrBlank()) obj.put("title", title)
        obj.put("on", on)
        obj.put("order", order)
        if (!clickUrl.isNullOrBlank()) obj.put("clickUrl", clickUrl)
        if (!iconUrl.isNullOrBlank()) obj.put("iconUrl", iconUrl)
        if (!expirationTime.isNullOrBlank()) obj.put("expirationTime", expirationTime)
        // Unlike the other optional fields, channelLimit is written even when blank.
        obj.put("channelLimit", channelLimit)
        return obj.toString()
    }

    override fun toString(): String {
        return "(objectId=$objectId, title=$title, on=$on, order=$order" +
                ", iconUrl=$iconUrl" +
                ", clickUrl=$clickUrl" +
                ", expirationTime=$expirationTime" +
                ", channelLimit=$channelLimit" +
                ", iconBitmap=$iconBitmap)"
    }

    companion object {

        @Throws(JSONException::class)
        fun fromJson(json: String?): DialogAd? {
            if (json.isNullOrBlank()) return null
            val obj = JSONObject(json)
            // optString yields "" for missing keys, so an ad without an id or URLs fails isValid
            // and gives null.
            val objectId = obj.optString("objectId")
            val title = obj.optString("title")
            // A missing flag defaults to on here, whereas AdConfig.fromJson defaults to off.
            val on = obj.optBoolean("on", true)
            val order = obj.optInt("order", 666)
            val iconUrl = obj.optString("iconUrl")
            val clickUrl = obj.optString("clickUrl")
            val expirationTime = obj.optString("expirationTime")
            val channelLimit = obj.optString("channelLimit")
            val ea = DialogAd(objectId, title, on, order, iconUrl, clickUrl, expirationTime, channelLimit)
            if (!ea.isValid()) return null
            // Ads for other channels are dropped during parsing, so callers never see them.
            if (!ea.isThisChannel()) return null
            return ea
        }

        fun getKeys(): String {
            // The same keys fromJson reads and toJson writes, joined by commas.
            return "objectId,title,on,order,iconUrl,clickUrl,expirationTime,channelLimit"
        }
    }
}
