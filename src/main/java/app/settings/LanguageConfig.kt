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
     * 翻译语言
     */
    var translationLanguage: String = "zh"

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
