/*
 * Stores one English dictionary entry for ObjectBox, with its word, US and UK phonetics and
 * remMethod as plain strings, and its exam types, explanations and phrases as JSON list text. The
 * JSON constructor fills each field from the key of the same name. The three getters parse the
 * list fields only when called and return null when the field is null.
 */
package com.jallarix.common.model.dict

import com.google.gson.annotations.SerializedName
import com.jallarix.common.model.OfflineEngPhrase
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Index
import app.download.JsonUtil
import org.json.JSONException
import org.json.JSONObject

@Entity
class LocalEnDictWord {
    @Id
    var id: Long = 0
    @Index
    @SerializedName(value = "__word")
    var word: String = ""
        /**
         * Lowercased on read only; the backing field keeps the case given to the setter.
         */
        public get() {
            return field!!.lowercase()
        }
        public set(value) {
            field = value
        }
    @SerializedName(value = "us-phonetic")
    var us_phonetic: String = ""
    @SerializedName(value = "uk-phonetic")
    var uk_phonetic: String = ""
    var remMethod: String = ""
    // 考试类型 exam_type用字符串存储json格式列表
    var exam_type: String? = null
    // 解释列表 explains用字符串存储json格式列表
    var explains: String? = null
    // 短语 与短语的解释 phrases用字符串存储json格式列表
    var phrases: String? = null

    constructor()

    @Throws(JSONException::class)
    constructor(jsonString: String) : this() {
        val obj = JSONObject(jsonString)
        word = obj.optString("__word")
        us_phonetic = obj.optString("us-phonetic")
        uk_phonetic = obj.optString("uk-phonetic")
        remMethod = obj.optString("remMethod")
        // The null fallback leaves the three list fields null when their keys are absent, which
        // makes the matching getter return null instead of parsing anything.
        explains = obj.optString("explains", null)
        exam_type = obj?.optString("exam_type", null)
        phrases = obj?.optString("phrases", null)
    }

    fun getExamTypeList(): List<String>? {
        return exam_type?.let {
            JsonUtil.parseList(it, String::class.java)
        }
    }

    fun getExplainList(): List<String>? {
        return explains?.let {
            return JsonUtil.parseList(it, String::class.java)
        }
    }

    fun getPhraseList(): List<OfflineEngPhrase>? {
        return phrases?.let {
            return JsonUtil.parseList(it, OfflineEngPhrase::class.java)
        }
    }
}
