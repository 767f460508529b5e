/*
 * Global source and translation language settings, defaulting to en and zh, plus the set of
 * supported codes.
 */
package app.settings

/**
 * 语言配置类
 */
object LanguageConfig {
    /**
     * 源语言
     */
    var sourceLanguage: String = "en"
        /**
         * The JvmName keeps this getter from clashing with the explicit getSourceLanguage below on
         * the JVM.
         */
        @JvmName("sourceLanguage") get

    fun getSourceLanguage(): String = sourceLanguage

    /**
     * 翻译语言
     */
    var translationLanguage: String = "zh"
        @JvmName("translationLanguage") get

    fun getTranslationLanguage(): String = translationLanguage

    /** 支持的语言集合 */
    val supportedLanguages: HashSet<String> = hashSetOf(
        "en","zh",
        "ko","ar",
        "nl","vi",
        "th","it",
        "ru","pt",
        "tr","fre",
        "es","fa",
        "de", "ja"
    )
}
