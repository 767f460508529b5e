/*
 * Describes a recommended app, filled by copying same-named fields from a LeanCloud LCObject.
 * isValid accepts it only when AppName and androidlink are non-blank and plat is 1 or 11. The
 * no-argument constructor leaves every field null, with top false.
 */
package com.nordetro.model

import cn.leancloud.LCObject

class AppRecommend() {
    var AppName: String? = null
    var androidlink: String? = null
    var androidPackage: String? = null
    var iconurl: String? = null
    var rcmwords: String? = null
    var plat: Int? = null
    var top = false

    constructor(d: LCObject) : this() {
        AppName = d.getString("AppName")
        androidlink = d.getString("androidlink")
        androidPackage = d.getString("androidPackage")
        iconurl = d.getString("iconurl")
        rcmwords = d.getString("rcmwords")
        plat = d.getInt("plat")
        top = d.getBoolean("top")
    }

    val isValid: Boolean
        get() = (!AppName.isNullOrBlank() && !androidlink.isNullOrBlank()
                && (plat == 1 || plat == 11))
}
