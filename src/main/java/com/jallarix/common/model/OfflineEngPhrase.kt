/*
 * Holds one offline English phrase and its Chinese meaning as strings.
 */
package com.jallarix.common.model

class OfflineEngPhrase {
    var pCn = "" // 短语成语中文
    var pContent = ""// 短语成语
}
