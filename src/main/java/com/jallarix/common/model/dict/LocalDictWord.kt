/*
 * Holds one dictionary word for ObjectBox storage, taken from a JSON object whose "__word" key
 * gives the word and whose "explains" value is kept as raw text until getExplainList turns it into
 * a list.
 */
package com.jallarix.common.model.dict

import com.google.gson.annotations.SerializedName
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Index
import app.download.JsonUtil
import org.json.JSONException
import org.json.JSONObject

/**
 * 单词
 * 存储格式：{__word: ,explains: "["""",""""]}
 */
@Entity
class LocalDictWord {
    @Id
    var id: Long = 0
    @Index
    @SerializedName("__word")
    var word: String = ""
        /**
         * Lowercased on read only, so "Apple" reads as "apple" while the backing field keeps the
         * case it was set with.
         */
        public get() {
            return field!!.lowercase()
        }
        public set(value) {
            field = value
        }

    // 解释列表 explains用字符串存储json格式列表
    var explains: String? = null

    constructor()

    @Throws(JSONException::class)
    constructor(jsonString: String) : this() {
        val obj = JSONObject(jsonString)
        word = obj.optString("__word")
        explains = obj.optString("explains", null)
    }

    fun getExplainList(): List<String>? {
        // Only text wrapped in brackets is parsed as a JSON string list; plain text such as
        // "hello" or a failed parse yields a one-item list of the raw text, and null explains
        // yields null.
        return explains?.let {
            if (it.trim().startsWith("[") && it.trim().endsWith("]")) {
                try {
                    JsonUtil.parseList(it, String::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                    return listOf(it)
                }
            } else {
                return listOf(it)
            }
        }
    }
}
