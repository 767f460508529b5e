/*
 * Translates English text to Chinese with an on-device ML Kit model. Callers first call
 * ensureModelDownloaded. Until a download succeeds, the modelReady flag stays false and
 * translateText returns null for every input. translateTextList fans a list out to translateText
 * on the IO dispatcher.
 */
package app.translation

import androidx.lifecycle.LifecycleOwner
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.common.model.DownloadConditions
import com.google.mlkit.nl.translate.TranslateLanguage
import com.google.mlkit.nl.translate.Translation
import com.google.mlkit.nl.translate.Translator
import com.google.mlkit.nl.translate.TranslatorOptions
import com.jallarix.common.model.ResultCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

class TranslationHelper(val lifecycleOwner: LifecycleOwner) {
    /**
     * Created on first use and registered with the owner's lifecycle, so the translator is closed
     * when that lifecycle is destroyed.
     */
    val translator: Translator by lazy {
        val options = TranslatorOptions.Builder()
                .setSourceLanguage(TranslateLanguage.ENGLISH)
                .setTargetLanguage(TranslateLanguage.CHINESE)
                .build()
        val result = Translation.getClient(options)
        lifecycleOwner.lifecycle.addObserver(result)
        result
    }

    private var modelReady = false
    /**
     * After one success, later calls give the callback true at once. A failed download reports
     * false and leaves the next call to try again.
     */
    fun ensureModelDownloaded(callback: ResultCallback<Boolean>) {
        if (modelReady) {
            callback.onResult(modelReady)
            return
        }
        val conditions = DownloadConditions.Builder().build()
        translator.downloadModelIfNeeded(conditions)
                .addOnSuccessListener {
                    modelReady = true
                    callback.onResult(modelReady)
                }
                .addOnFailureListener { exception ->
                    modelReady = false
                    callback.onResult(modelReady)
                }
    }

    /**
     * Blocks the calling thread until translation finishes, so it must run off the main thread,
     * where Tasks.await throws.
     */
    fun translateText(englishText: String): String? {
        return if (!modelReady) {
            null
        } else Tasks.await(translator.translate(englishText))
    }

    /**
     * Blank entries become empty strings without a translation call, and results keep input order.
     * For example, ["hi", " "] gives [translation of "hi", ""].
     */
    suspend fun translateTextList(englishTextList: List<String>): List<String?> {
        val defList = englishTextList.map {
            CoroutineScope(Dispatchers.IO).async { if (it.isNotBlank()) translateText(it) else "" }
        }
        return defList.awaitAll()
    }
}
