/*
 * Stores one subtitle entry as an ObjectBox entity keyed by a unique uri and derives display text
 * from it. The name falls back from title to the file name of the first ";;"-separated uri, and
 * both firstChar and nameWithoutSuffix are built from that name.
 */
package com.jallarix.common.model

import com.github.promeg.pinyinhelper.Pinyin
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Unique
import java.io.File
import java.io.Serializable
import java.util.Locale
import app.util2.FileHelper

@Entity
class SubTitleFrameIndex : Serializable {
    @Id
    var id: Long = 0

    /**注意，uri可能是多个uri以";;"拼接而成*/
    @Unique
    var uri: String = ""

    var title: String = ""

    var iconUrl: String = ""

    /**笔记的数量*/
    var noteNum: Int = 0

    @Deprecated("直接编辑字幕时间了")
    var timeOffsetMs: Int = 0

    /**自动翻译标记，true表示自动翻译*/
    var isAutoTranslated: Boolean = false

    /**标题为空时，取uri中第一个uri的文件名*/
    val name: String
        get() {
            return if (title.isNotBlank()) {
                title
            } else {
                // With a blank title and uri "a/b.srt;;c/d.srt", this yields "b.srt".
                File(uri.split(";;")[0]).name
            }
        }

    val firstChar: String
        get() {
            val pYin = getPinyin(name)
            // Takes the first letter of the uppercased pinyin of name, or an empty string when
            // that pinyin is blank.
            return if (pYin.isNullOrBlank()) "" else pYin.first().toString()
        }

    val nameWithoutSuffix: String
        get() = FileHelper.nameWithoutSuffix(name)

    override fun toString(): String {
        return "SubTitleFrameIndex(id=$id, uri='$uri', title='$title', iconUrl='$iconUrl', noteNum=$noteNum, isAutoTranslated=$isAutoTranslated)"
    }


    constructor(uri: String) {
        this.uri = uri
    }

    constructor()

    fun getPinyin(text: String?): String {
        return when {
            // Joins the pinyin syllables with no separator and uppercases them using the default
            // locale.
            text.isNullOrBlank() -> ""
            else -> Pinyin.toPinyin(text, "").uppercase(Locale.getDefault())
        }
    }

}
