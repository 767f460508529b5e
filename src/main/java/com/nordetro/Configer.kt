/*
 * Holds app-wide settings: an app type, a default list of loop speed factors, fixed page
 * addresses, a continuous-play gap value and a function that points ApiConfig.baseUrl at the test
 * or production host.
 */
package com.nordetro

import app.network.ApiConfig
import com.nordetro.util.SpUtil

val defaultLoopSpeed = arrayListOf(1f, 0.6f, 0.8f, 1f, 1f, 0.6f, 0.8f, 1f, 1f)
const val appType = 1
fun getAppType(): Int = appType

val defaultToUserUrl = "http://listening-site.example/tousers/index.htm"
val privacyUrl = "http://www.listening-site.example/newPrivacy.html"
val userServiceUrl = "http://listening-site.example/user_agreement.html"
const val proPrivacyUrl = "http://www.app-vendor.example/privacy/pro_privacy.html"
fun getProPrivacyUrl(): String = proPrivacyUrl
val playContinuousGap = 3000

fun updateTestEnvironment() {
    // Reads the stored test flag only when called, so it has to run again after that flag changes
    // for baseUrl to follow it.
    ApiConfig.baseUrl = if (SpUtil.isTestEnvironment()) {
        "http://api-test.app-vendor.example"
    } else {
        "http://api.app-vendor.example"
    }
}
