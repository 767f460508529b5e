package com.jallarix.common.model.translation.net

import android.net.Uri
import app.network.ApiConfig
import app.download.JsonUtil
import com.jallarix.common.model.translation.NetTranslation
import com.jallarix.common.model.translation.net.result.YoudaoEngZhTransResult

/** English to Chinese, answered in the shape of YoudaoEngZhTransResult. The service's key is not in the app. */
class IcibaEnZhTranslator : JsonNetTranslator() {
    override fun url(word: String) = (ApiConfig.dictUrl?.let { it + "/en-zh?q=" } ?: "https://openapi.youdao.com/api?from=en&to=zh-CHS&q=") + Uri.encode(word)

    override fun parse(word: String, json: String): NetTranslation? =
        JsonUtil.parseObject(json, YoudaoEngZhTransResult::class.java)?.getTranslation()
}
