/*
 * A saved word with its language, level and add time. The time is stored as text and converted
 * from and to a Long through DateFormatUtil using TimeFormat.
 */
package com.jallarix.common.model

import app.util2.DateFormatUtil
import java.util.TimeZone

class CloudNewWord {

    val word: String
    val lanCode: String
    val addTime: String //ISO格式的UTC时间字符串
    var level: Int = 0

    /**
     * Parsed again on each read, and a null parse result becomes 0L.
     */
    val addTimeLong: Long
        get() = DateFormatUtil.parseTime(addTime, TimeFormat) ?: 0L

    constructor() : this("", "en", "")

    //addTime为UTC时间戳
    constructor(word: String, @SubTitleLanguage lanCode: String, addTimeLong: Long, level: Int) : this(
        word,
        lanCode,
        DateFormatUtil.formatUtcTime(addTimeLong, TimeFormat, TimeZone.getTimeZone("UTC"), "") ?: ""
    ) {
        // The Long is formatted in UTC, and a null result stores an empty addTime. Level is set
        // here because the delegated constructor leaves it 0.
        this.level = level
    }

    constructor(word: String, @SubTitleLanguage lanCode: String, addTime: String) {
        this.word = word
        this.lanCode = lanCode
        this.addTime = addTime
    }

    constructor(word: String, @SubTitleLanguage lanCode: String, addTime: String, level: Int) : this(word, lanCode, addTime) {
        this.level = level
    }

    override fun toString(): String {
        return "CloudNewWord(word='$word', lanCode='$lanCode', addTime='$addTime', level=$level)"
    }


    companion object {
        /**
         * Z writes the zone as a numeric offset, so UTC times end in +0000 rather than a literal
         * Z.
         */
        const val TimeFormat = "yyyy-MM-dd'T'HH:mm:ssZ"
    }

}
