package com.jallarix.common.model

import app.download.MatchedWordFinder

class SubTitleFrameLine {
    var language: String? = null
    var text = ""
    /**
     * Lazily filled on first read, and only for English lines; other languages keep it null.
     */
    var words : List<MatchedWord>? = null
        get() {
            if (field == null && language == SubTitleLanguage.LanguageEn) {
                field = MatchedWordFinder.findMatchedWords(this.text, SubTitleLanguage.LanguageEn)
            }
            return field
        }

    constructor()

    constructor(text: String, language: String?) {
        this.text = text
        this.language = language
        if (language == SubTitleLanguage.LanguageEn){
            this.words = MatchedWordFinder.findMatchedWords(text, SubTitleLanguage.LanguageEn)
        }
    }

    /** English text (or text without a language that has Latin letters and no Chinese) can be translated. */
    val isCanTranslate: Boolean
        get() = (language.isNullOrBlank() || language == SubTitleLanguage.LanguageEn) &&
                Regex("[A-Za-z]").containsMatchIn(text) && !Regex("[\\u4e00-\\u9fa5]").containsMatchIn(text)

    /** Appends text of the same language on a new line. */
    fun addLine(text: String) {
        this.text = if (this.text.isEmpty()) text else this.text + "\n" + text
        refreshWords()
    }

    /** Drops the word list; it is found again from the text on the next read. */
    fun refreshWords() {
        words = null
    }

    override fun toString(): String {
        return "FrameLine(text='$text', language=$language)"
    }


    companion object {

        fun parse(@SubTitleSource source: Int, lineText: String): SubTitleFrameLine {
            var text = lineText
            var language: String? = null
            // Only SourceNordetro strips a leading language tag; other sources keep the raw, untrimmed
            // text with no language.
            when (source) {
                SourceNordetro -> {
                    text = text.trim()
                    if (text.startsWith("[")) {
                        val index = text.indexOf(":]")
                        // Requires at least one character between "[" and ":]". For example,
                        // "[en:]hi" gives language "en" and text "hi".
                        if (index > 1) {
                            language = text.substring(1, index)
                            text = text.substring(index + 2)
                        }
                    }
                }
            }//处理单行文本：[en:hello] or [zh:你好]
            // Each "|br|" marker becomes a line break.
            return SubTitleFrameLine(text.replace("|br|", "\n"), language)
        }

    }
}
