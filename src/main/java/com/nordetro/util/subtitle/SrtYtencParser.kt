/*
 * Decrypts a subtitle through FileUtil.decryptUri and, when that yields a non-null value, parses
 * it with SrtParser. Otherwise, or if decryption throws, an empty list is returned.
 */
package com.nordetro.util.subtitle

import com.jallarix.common.model.SubTitleFrame
import com.nordetro.util.FileUtil

class SrtYtencParser : ISubTitleParser {
    override fun parseSrt(uri: String): List<SubTitleFrame> {
        val result = mutableListOf<SubTitleFrame>()
        try {
            val inputStream = FileUtil.decryptUri(uri)
            if (inputStream != null) {
                return SrtParser().parseSrt(inputStream)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

}
