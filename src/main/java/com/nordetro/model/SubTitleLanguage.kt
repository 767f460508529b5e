/*
 * Defines string language codes as compile-time constants on an annotation kept at runtime. Most
 * are two-letter codes, but LanguageFre uses three letters, so compare against the constants
 * rather than an assumed code.
 */
package com.nordetro.model

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.RUNTIME)
annotation class SubTitleLanguage{

    companion object {
        const val LanguageEn = "en"
        const val LanguageZh = "zh"
        const val LanguageTh = "th"
        const val LanguageTr = "tr"
        const val LanguageRu = "ru"
        const val LanguagePt = "pt"
        const val LanguageNl = "nl"
        const val LanguageKo = "ko"
        const val LanguageIt = "it"
        const val LanguageFre = "fre"
        const val LanguageFa = "fa"
        const val LanguageEs = "es"
        const val LanguageDe = "de"
        const val LanguageAr = "ar"
        const val LanguageVi = "vi"
    }
}
