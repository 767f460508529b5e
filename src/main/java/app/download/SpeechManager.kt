/*
 * Wraps one Android TextToSpeech engine in a singleton that picks an English locale and speaks
 * text on request. initTts creates the engine. The engine's asynchronous init callback checks US
 * and UK English, sets the first one available and publishes readiness through readyState, while
 * release tears the engine down. speak acts only while readyState reads true, and it rotates
 * through the supported locales when the same text is asked for again.
 */
package app.download

import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import androidx.lifecycle.MutableLiveData
import app.util2.AppContextHolder
import app.util2.Logger
import app.util2.MainThreadUtils
import com.jallarix.common.util.LogRecorder
import java.util.Locale
import java.util.UUID

object SpeechManager {
    val instance: SpeechManager get() = this

    private var tts: TextToSpeech? = null
    /**
     * Tri-state init outcome: true after a language was set, false when no usable language was
     * found, null before init or after the engine itself failed to start. Only false stops initTts
     * from building another engine, and release never resets it.
     */
    private var initResult:Boolean? = null
    /**
     * Written with postValue, so speak, which reads value, sees a change only after the main
     * thread dispatches it.
     */
    val readyState = MutableLiveData(false)

    fun initTts() {
        if (tts == null && initResult != false) {
            Logger.d("TextToSpeech init")
            readyState.postValue(false)
            tts = TextToSpeech(AppContextHolder.getAppContext(), initListener)
            tts!!.setPitch(1f);
            tts!!.setOnUtteranceProgressListener(utteranceListener)
        }
    }

    fun release() {
        Logger.d("TextToSpeech release")
        readyState.postValue(false)
        // stop runs before shutdown so current and queued speech is dropped; nulling tts lets
        // initTts build a fresh engine unless initResult is false.
        tts?.stop()
        tts?.shutdown()
        tts = null
    }

    private var speaking = false

    fun setSpeaking(b: Boolean) {
        speaking = b
    }

    val initListener by lazy {
        TextToSpeech.OnInitListener { status ->
            if (status == TextToSpeech.SUCCESS) {
                availableLocales.clear()
                if (isAvailableStatus(tts!!.isLanguageAvailable(Locale.US))) {
                    availableLocales.add(Locale.US)
                    Logger.d("TextToSpeech support  US")
                }
                if (isAvailableStatus(tts!!.isLanguageAvailable(Locale.UK))) {
                    availableLocales.add(Locale.UK)
                    Logger.d("TextToSpeech support  UK")
                }
                LogRecorder.recordAsync("Common", "TTS availableCountrys=${availableLocales.joinToString { it.toString() }}")
                // US is added before UK, so US wins when both are available.
                val language = availableLocales.firstOrNull()
                // 没有可用语言时按不支持处理
                val result = if (language != null) tts!!.setLanguage(language) else TextToSpeech.LANG_NOT_SUPPORTED

                if (isAvailableStatus(result)) {
                    Logger.d("TextToSpeech Language（$language） initSuccess")
                    initResult = true
                    readyState.postValue(true)
                } else {
                    Logger.d("TextToSpeech Language（$language） not supported")
                    initResult = false
                    readyState.postValue(false)
                    release()
                }
            } else {
                Logger.d("TextToSpeech Initialization failed")
                // initResult returns to null, unlike the language failure above, so a later
                // initTts can retry; release is deferred 100 ms on the main thread instead of
                // running inside the callback.
                initResult = null
                readyState.postValue(false)
                MainThreadUtils.postDelayedOnMainThread(Runnable {
                    release()
                }, 100)
            }
        }
    }

    private val availableLocales = arrayListOf<Locale>()

    private val utteranceListener by lazy {
        object : UtteranceProgressListener() {
            override fun onStart(utteranceId: String) {
                setSpeaking(true)
                Logger.d("TextToSpeech onStart $utteranceId")
            }

            override fun onDone(utteranceId: String) {
                setSpeaking(false)
                Logger.d("TextToSpeech onDone $utteranceId")
            }

            override fun onError(utteranceId: String) {
                setSpeaking(false)
                Logger.d("TextToSpeech onError $utteranceId")
            }
        }
    }

    /**
     * Only the three LANG_*_AVAILABLE codes count as usable; LANG_MISSING_DATA, LANG_NOT_SUPPORTED
     * and any other code count as unavailable.
     */
    private fun isAvailableStatus(code: Int): Boolean {
        return when (code) {
            TextToSpeech.LANG_AVAILABLE,
            TextToSpeech.LANG_COUNTRY_AVAILABLE,
            TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE -> true
            else -> false
        }
    }

    private var lastSpoken: String? = null
    private var repeatCount: Int = 0

    fun speak(text: String) {
        if (text.isEmpty()) return
        if (readyState.value == true) {
            // 同一文本重复朗读时轮换语言
            if (availableLocales.size > 1) {
                // The index is repeatCount for repeated text and 0 for new text; with US and UK,
                // saying "hello" three times in a row uses US (0), UK (1 % 2), then US (2 % 2).
                val language = availableLocales[(if (text == lastSpoken) repeatCount else 0) % availableLocales.size]
                tts?.setLanguage(language)
                Logger.d("TextToSpeech switch language: $language")
            }
            val id = UUID.randomUUID().toString()
            // QUEUE_FLUSH cuts off whatever is still playing or queued; each call gets a fresh
            // random id, which the progress listener logs.
            tts?.speak(
                text,
                TextToSpeech.QUEUE_FLUSH,
                null,
                id
            )
            // Counts consecutive requests for the same text and restarts at 1 when the text
            // changes.
            repeatCount = if (text == lastSpoken) {
                repeatCount.plus(1)
            } else {
                1
            }
            lastSpoken = text
            Logger.d("TextToSpeech speak $text $id")
        }
    }

}
