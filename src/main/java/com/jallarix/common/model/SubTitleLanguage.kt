/*
 * Lists the language codes used for subtitles as constants on an annotation kept at runtime, and
 * maps a code to its Chinese display name. getLanguageName lowercases its input first, so "EN" and
 * "en" match alike. Any code not listed, including the unknown code, gets the unknown-language
 * text.
 */
package com.jallarix.common.model

import java.util.Locale

@Retention(AnnotationRetention.RUNTIME)
annotation class SubTitleLanguage {
    companion object {
        const val LanguageUnknown = ""
        const val LanguageEn = "en"
        const val LanguageZh = "zh"
        const val LanguageJa = "ja"
        const val LanguageFa = "fa"
        const val LanguageVi = "vi"
        const val LanguageAr = "ar"
        const val LanguageEs = "es"
        const val LanguageFre = "fre"
        const val LanguageIt = "it"
        const val LanguagePt = "pt"
        const val LanguageDe = "de"
        const val LanguageTh = "th"
        const val LanguageRu = "ru"
        const val LanguageTr = "tr"
        const val LanguageKo = "ko"
        const val LanguageNl = "nl"


        fun getLanguageName(lanCode: String): String {
            return when (lanCode.lowercase(Locale.getDefault())) {
                LanguageEn -> "英语"
                LanguageZh -> "中文"
                LanguageJa -> "日语"
                LanguageFa -> "波斯语"
                LanguageVi -> "越南语"
                LanguageAr -> "阿拉伯语"
                LanguageEs -> "西班牙语"
                // Both the constant's three-letter form and the two-letter "fr" resolve to French.
                LanguageFre, "fr" -> "法语"
                LanguageIt -> "意大利语"
                LanguagePt -> "葡萄牙语"
                LanguageDe -> "德语"
                LanguageTh -> "泰语"
                LanguageRu -> "俄语"
                LanguageTr -> "土耳其语"
                LanguageKo -> "韩语"
                LanguageNl -> "荷兰语"
                else -> "未知语言"
            }
        }
    }
}
