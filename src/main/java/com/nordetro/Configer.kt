package com.nordetro

import app.network.ApiConfig
import com.nordetro.util.SpUtil

val defaultLoopSpeed = arrayListOf(1f, 0.6f, 0.8f, 1f, 1f, 0.6f, 0.8f, 1f, 1f)
val appType = 1

val defaultToUserUrl = "http://listening-site.example/tousers/index.htm"
val privacyUrl = "http://www.listening-site.example/newPrivacy.html"
val userServiceUrl = "http://listening-site.example/user_agreement.html"
val proPrivacyUrl = "http://www.app-vendor.example/privacy/pro_privacy.html"
val playContinuousGap = 3000

fun updateTestEnvironment() {
    ApiConfig.baseUrl = if (SpUtil.isTestEnvironment) {
        "http://api-test.app-vendor.example"
    } else {
        "http://api.app-vendor.example"
    }
}
