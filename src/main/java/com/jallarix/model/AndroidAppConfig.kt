/*
 * Describes the remote Android app configuration: upgrade details, review-build versions, display
 * flags and contacts. The JSON constructor fills the fields from a JSONObject. The derived getters
 * parse nested JSON or version strings each time they are read, and nothing is cached. Version
 * strings are turned into integers by ClientInfo.parseVersionCode, so they can be compared as
 * numbers.
 */
package com.jallarix.model

import app.util2.ClientInfo
import app.util2.ProcessName
import org.json.JSONObject

data class AndroidAppConfig(

    /**
     * 更新时，新版本下载地址
     */
    val upgradeApkDownloadUrl: String? = null,

    /**
     * 更新时，提示信息
     */
    val upgradeInfo: String? = null,
    /**
     * 最新版本
     */
    val upgradeVersion: String? = null,
    /**
     * 强制升级
     */
    val forceUpgrade: Boolean = false,
    /**
     * 强制升级的最低版本
     */
    val forceUpgradeLowestVersion: String? = null,
    /**
     * 审核版本
     */
    val submitReviewingVersion: String? = null,
    /**
     * 是否已经备案
     */
    val isWebFiling: Boolean = false,

    val showProOnly: Boolean = true,

    val showDeveloperView: Boolean = true,

    val minVersionShowFullResources: Boolean = false,

    val contacts: String? = null
) {

    /**
     * optString returns an empty string for missing keys, so string fields built here are empty
     * rather than null; the getters below treat empty as absent. forceUpgradeLowestVersion is read
     * from the key "forceUpdateLowestVersion".
     */
    constructor(jsonObject: JSONObject) : this(
        jsonObject.optString("upgradeApkDownloadUrl"),
        jsonObject.optString("upgradeInfo"),
        jsonObject.optString("upgradeVersion"),
        jsonObject.optBoolean("forceUpgrade", false),
        jsonObject.optString("forceUpdateLowestVersion"),
        jsonObject.optString("submitReviewingVersion"),
        jsonObject.optBoolean("isWebFiling", false),
        jsonObject.optBoolean("showProOnly", true),
        jsonObject.optBoolean("showDeveloperView", true),
        jsonObject.optBoolean("minVersionShowFullResources", false),
        jsonObject.optString("contacts")
    )

    /**
     * contacts must be a JSON object in text form, or JSONObject throws; each key is copied in
     * iteration order, and non-string values are turned into strings by optString.
     */
    val contactMap: LinkedHashMap<String, String>
        get() {

            val map = LinkedHashMap<String, String>()

            if (!contacts.isNullOrEmpty()) {
                val jsonObject = JSONObject(contacts)
                val iter = jsonObject.keys()
                while (iter.hasNext()) {
                    val key = iter.next()
                    val value = jsonObject.optString(key)
                    map[key] = value
                }
            }

            // Both null or empty contacts and an object with no keys end up with this single
            // fallback entry.
            if (map.isEmpty()) {
                map["email"] = "contact@mail.example"
            }

            return map
        }

    /**
     * Null when unset or blank; otherwise the version string is converted by parseVersionCode.
     */
    val forceUpdateLowestVersionInt: Int?
        get() {
            val ver = forceUpgradeLowestVersion
            return if (ver.isNullOrBlank())
                null
            else
                ClientInfo.parseVersionCode(ver)

        }


    /**
     * submitReviewingVersion 是 JSON 对象，按当前进程名取审核版本
     */
    val submitReviewVersionInt: Int?
        get() {
            val reviewVersions = submitReviewingVersion
            if (reviewVersions.isNullOrEmpty()) return null
            val processName = ProcessName.processName
            // With {"com.app":"1.2.0"} and process name "com.app", this yields "1.2.0"; for an
            // unlisted process, optString with a null default gives null.
            val json = JSONObject(reviewVersions).optString(processName, null)
            return if (json.isNullOrBlank())
                null
            else
                ClientInfo.parseVersionCode(json)
        }

}
