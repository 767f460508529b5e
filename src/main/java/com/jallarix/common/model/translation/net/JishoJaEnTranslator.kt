package com.jallarix.common.model.translation.net

import android.net.Uri
import app.network.ApiConfig
import app.download.JsonUtil
import com.jallarix.common.model.translation.NetTranslation
import com.jallarix.common.model.translation.net.result.JishoJaEnTransResult

/** Japanese to English from Jisho's word search; its answer does not repeat the word, so it is set here. */
class JishoJaEnTranslator : JsonNetTranslator() {
    override fun url(word: String) = (ApiConfig.dictUrl?.let { it + "/ja-en?keyword=" } ?: "https://jisho.org/api/v1/search/words?keyword=") + Uri.encode(word)

    override fun parse(word: String, json: String): NetTranslation? =
        JsonUtil.parseObject(json, JishoJaEnTransResult::class.java)?.apply { query = word }?.getTranslation()
}
