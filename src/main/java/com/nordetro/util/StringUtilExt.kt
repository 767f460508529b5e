/*
 * Turns text into its uppercase pinyin with no separator, returning an empty string for null or
 * empty input.
 */
package com.nordetro.util

import com.github.promeg.pinyinhelper.Pinyin

object StringUtilExt {
    // 获取拼音
    fun getPinyin(text: String?): String {
        var ret = ""
        if (text==null||text?.length == 0) {
            return ret
        }
        ret = Pinyin.toPinyin(text, "")
        ret = ret.uppercase()
        return ret
    }
}
