// Stand-in for ML Kit's TranslateLanguage (com.google.mlkit:translate, not served here).
package com.google.mlkit.nl.translate;

public final class TranslateLanguage {
    public static final String CHINESE = "zh";
    public static final String ENGLISH = "en";

    private TranslateLanguage() {
    }
}
