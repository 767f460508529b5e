package app.download

import app.util2.PrefsUtils

/** Settings of the word look-up dialog. */
object TranslateSettings {
    private const val KEY_AUTO_SPEAK = "translateAutoSpeak"

    /** Whether a looked-up word is read aloud when its dialog opens (on unless turned off). */
    fun isAutoSpeakEnabled(): Boolean = PrefsUtils.getBoolean(KEY_AUTO_SPEAK, true)
}
