/*
 * Looks up the screen's word in the source language when clicked, and when a translation comes
 * back, shows it in that screen's detail dialog.
 */
package app.dialogs

import android.view.View
import app.settings.LanguageConfig
import app.translation.TranslationService

class WordClickListener(private val view: View, private val activity: WordSubtitleActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        val translation = TranslationService.lookupWord(
            activity.word,
            LanguageConfig.getSourceLanguage()
        )
        translation?.let { WordSubtitleActivity.showTranslation(activity, it) }
    }
}
