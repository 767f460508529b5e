/*
 * ObjectBox entity for a saved word: its language, optional translation, save time and soft-delete
 * state. Sorting puts newer words first by time. Equality and hashing use only the word text, so
 * entries in different languages with the same text count as equal. updateTranslation
 * asynchronously fetches a missing translation for a stored word, at most once per five seconds
 * per instance, and passes the result to NewWordRegistry to store.
 */
package com.jallarix.common.model

import app.download.WordTranslator
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Index
import io.objectbox.annotation.Transient
import io.objectbox.annotation.Unique
import app.settings.LanguageConfig
import app.translation.NewWordRegistry

/**
 * 生词实体
 */
@Entity
class NewWord : Comparable<NewWord> {

    @Id
    var id: Long = 0 // ObjectBox 自动管理
    /**
     * 单词对应的语言
     */
    var language: String = "en"
    /**
     * 单词
     */
    @Index
    @Unique
    var word = ""
    /**
     * 翻译 可空
     */
    var translation: String? = ""
    /**
     * 收藏时间
     */
    var time = System.currentTimeMillis()
    // 软删除
    var isDeleted = false
        set(value) {
            field = value
            // Setting the flag stamps deleteTime with the current time. Clearing it resets
            // deleteTime to 0.
            deleteTime = if (value) System.currentTimeMillis() else 0
        }
    var deleteTime: Long = 0L
    var backUp: Boolean = false
    // 最后更新翻译的时间
    @Transient
    private var lastUpdateTime: Long = 0 // 不存储

    constructor() {}

    constructor(language: String, word: String) {
        this.language = language
        this.word = word
    }

    constructor(language: String, word: String, translation: String) {
        this.language = language
        this.word = word
        this.translation = translation
    }

    constructor(cloud: CloudNewWord) {
        // A blank lanCode falls back to "en". The translation keeps its "" default and id stays 0.
        this.language = if (cloud.lanCode.isBlank()) "en" else cloud.lanCode
        this.word = cloud.word
        this.time = cloud.addTimeLong
    }

    /**
     * Newest first: time 200 against 100 returns -1, so an ascending sort lists the newest word
     * first. Equal times give 0 even when the words differ.
     */
    override fun compareTo(other: NewWord): Int {
        if (this.time > other.time) return -1
        return if (this.time < other.time) 1 else 0
    }

    override fun equals(other: Any?): Boolean {
        // Only word is compared, which matches hashCode below.
        return other != null && other is NewWord && this.word == other.word
    }

    override fun hashCode(): Int {
        return this.word.hashCode()
    }

    /**
     * 是否为短语
     */
    val isPhrase: Boolean
        get() = word.contains(" ") || word.contains("\n")

    override fun toString(): String {
        return "NewWord(id=$id, language='$language', word='$word', translation=$translation, time=$time, isDeleted=$isDeleted, deleteTime=$deleteTime, backeUp=$backUp, lastUpdateTime=$lastUpdateTime)"
    }

    fun updateTranslation() {
        val now = System.currentTimeMillis()
        // Only runs for entities that already have an id and a null or blank translation.
        if (id > 0 && translation.isNullOrBlank()) {
            // lastUpdateTime starts at 0, so the first call runs. A call at 1000 runs, one at 4000
            // is skipped, and one at 7000 runs. Being transient, the value resets when the entity
            // is reloaded.
            if (now - lastUpdateTime > 5000) { // 5秒内，只走一次
                lastUpdateTime = now
                WordTranslator.lookupTranslation(word, language, LanguageConfig.translationLanguage,
                    object : HttpResult<BaseTranslation> {
                        override fun onSuccess(result: BaseTranslation) {
                            // Explanations are joined with "；" before the updated entity is
                            // stored.
                            translation = result.getJoinExplains("；")
                            NewWordRegistry.storeTranslation(this@NewWord, true)
                        }

                        // A failure is ignored, and lastUpdateTime is already set, so a retry
                        // waits five seconds.
                        override fun onFail(error: String?, e: Exception?) {}
                    })
            }
        }
    }

}
