/*
 * Holds the app's remote configuration as two raw JSON strings, one for a common channel and one
 * for Android, and parses the chosen string afresh on every read. The typed getters map a channel
 * name to one of the two parsed objects. They return the default when the string is null, blank,
 * unparsable or lacks the key, so callers never see a parse exception.
 */
package com.jallarix.model

import app.util2.ClientInfo
import org.json.JSONObject

class JallarixAppConfig {
    /**
     * These are the channel names callers pass to the getters.
     */
    companion object {
        val channelComm: String
            get() = ChannelComm

        val channelAndroid: String
            get() = ChannelAndroid

        private val ChannelComm = "comm"
        private val ChannelAndroid = "android"
    }

    var comm: String? = null
    var android: String? = null
    var saleMiniAppInfo: String? = null

    val androidAppConfig: AndroidAppConfig? get() {
        val main = getAndroidConfig()
        return if (main != null) AndroidAppConfig(main) else null
    }

    fun getAndroidConfig(): JSONObject? {
        return try {
            val r = android
            // A blank string is treated as absent instead of being parsed, because JSONObject
            // would throw on it and print a stack trace.
            if (r != null && !r.isBlank()) JSONObject(r) else null

        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    val commConfig: JSONObject? get() {
        return try {
            val r = comm
            if (r != null && !r.isBlank()) JSONObject(r) else null

        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Returns an empty string when the comm config or its aboutFooter object is missing, or when
     * that object has no entry for the current channel.
     */
    val commAboutFooter: String get() {
        // Keyed by the app, as hideResources is keyed in the android config.
        return getJSONObject(ChannelComm, "aboutFooter")?.optString(ClientInfo.getAppChannel(), "") ?: ""
    }

    fun getInt(channel: String, keyName: String, defaultValue: Int): Int {
        // Only an exact match on "android" selects the Android config, so "comm" and "ios" both
        // read the common config.
        val json =  if (channel == ChannelAndroid) {
            getAndroidConfig()
        } else {
            commConfig
        }

        if (json != null) {
            // optInt also converts numeric strings, so "5" yields 5, and a non-numeric value
            // yields the default.
            return json.optInt(keyName, defaultValue)
        } else {
            return defaultValue
        }
    }

    fun getBoolean(channel: String, keyName: String, defaultValue: Boolean): Boolean {
        val json =  if (channel == ChannelAndroid) {
            getAndroidConfig()
        } else {
            commConfig
        }

        if (json != null) {
            return json.optBoolean(keyName, defaultValue)
        } else {
            return defaultValue
        }
    }

    fun getString(channel: String, keyName: String): String {
        val json =  if (channel == ChannelAndroid) {
            getAndroidConfig()
        } else {
            commConfig
        }

        return if (json != null) json.optString(keyName, "") ?: "" else ""
    }

    fun getJSONObject(channel: String, keyName: String): JSONObject? {
        val json =  if (channel == ChannelAndroid) {
            getAndroidConfig()
        } else {
            commConfig
        }

        return json?.optJSONObject(keyName)
    }
}
