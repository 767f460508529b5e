/*
 * Shows a bottom-anchored dialog with a word's translation, phonetics, explanations and exam tags,
 * plus controls to save the word, open more details and hear its pronunciation. The companion's
 * lookup fetches a translation and, on success, creates the dialog, gives it the result, shows it
 * on the top activity and posts a pause event. setTranslation and onViewCreated both call
 * bindTranslation, which does nothing until both the translation and the view binding exist, so
 * either may run first. Pronunciation streams audio through a new MediaPlayer per request.
 * playingText tracks the pending request and switches between the speak button and the loading
 * view, and words whose stream failed are spoken with TTS from then on.
 */
package app.dialogs

import android.content.res.Configuration
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.media.audiofx.LoudnessEnhancer
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.binding.TranslationPopupBinding
import app.download.SpeechManager
import app.download.TranslateSettings
import app.download.WordTranslator
import app.settings.LanguageConfig
import app.state.AppState
import toast.ToastHelper
import app.translation.NewWordRegistry
import app.util2.ActivityTracker
import app.util2.DrawableUtils2
import app.util2.EventBusHelper as EventDispatcher
import app.util2.Logger
import app.util2.dpToPxApp
import com.solratra.common.util.NetworkUtil
import com.jallarix.common.R
import com.jallarix.common.model.BaseTranslation
import com.jallarix.common.model.EventPauseVideoBecauseCover
import com.jallarix.common.model.HttpResult
import com.jallarix.common.model.NewWord
import com.jallarix.common.model.SubTitleLanguage
import com.jallarix.common.ui.activity.webview.WebviewActivity
import java.util.Locale
import org.jetbrains.anko.textColorResource

class WordDetailDialog : DialogFragment() {

    companion object {
        /**
         * Optional hook for the "more" button, given the word, its language and currentTag;
         * returning true dismisses the dialog instead of opening the web page.
         */
        var wordActionHandler: ((String?, String?, String?) -> Boolean)? = null

        /**
         * Returns silently when no top activity is tracked, and the top activity is cast to
         * AppCompatActivity when shown. On failure, failCallback runs before a short toast.
         * Explanation links also call this to open a nested dialog.
         */
        fun lookup(
            word: String,
            @SubTitleLanguage fromLanguage: String,
            @SubTitleLanguage toLanguage: String,
            sentence: String?,
            failCallback: Runnable?,
        ) {
            val topActivity = ActivityTracker.getTopActivity() ?: return
            WordTranslator.lookupTranslation(
                word,
                fromLanguage,
                toLanguage,
                object : HttpResult<BaseTranslation> {
                    override fun onSuccess(result: BaseTranslation) {
                        val dialog = WordDetailDialog()
                        dialog.setTranslation(result)
                        // The sentence is kept so nested lookups and wordActionHandler receive the
                        // same context.
                        dialog.currentTag = sentence
                        dialog.showNow((topActivity as AppCompatActivity).supportFragmentManager, null)
                        EventDispatcher.post(EventPauseVideoBecauseCover())
                    }

                    override fun onFail(error: String?, e: Exception?) {
                        failCallback?.run()
                        ToastHelper.makeToastShort(topActivity, "查询失败").show()
                    }
                })
        }
    }

    private var binding: TranslationPopupBinding? = null
    private var translation: BaseTranslation? = null
    var currentTag: String? = null
    /**
     * Makes auto-speak happen at most once per dialog, even though bindTranslation runs from both
     * setTranslation and onViewCreated.
     */
    private var exampleLoaded = false
    /**
     * Text whose audio is preparing, or null when idle; it is cleared once the player is prepared,
     * so the loading view covers only buffering.
     */
    private var playingText: String? = null
    // Words whose online audio failed; these are spoken with TTS instead
    private val ttsFallbackWords = mutableSetOf<String>()
    /**
     * Set in onDestroy so a player that finishes preparing afterwards is released instead of
     * started.
     */
    private var destroyed = false
    // Alternates the pronunciation type requested on each playback
    private var voiceToggle = true

    fun setTranslation(translation: BaseTranslation?) {
        this.translation = translation
        bindTranslation()
    }

    fun showDialog(tag: String? = null) {
        val topActivity = ActivityTracker.getTopActivity() ?: return
        showNow((topActivity as AppCompatActivity).supportFragmentManager, tag)
    }

    /**
     * Builds one chip for an exam type: dark background and yellow text, with the size set in
     * pixels after converting 10dp.
     */
    private fun createExplainView(): TextView = TextView(context).apply {
        setBackgroundResource(R.color.app_dark)
        setPadding(
            dpToPxApp(3f),
            dpToPxApp(1f),
            dpToPxApp(3f),
            dpToPxApp(1f),
        )
        textColorResource = R.color.app_yellow
        setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPxApp(10f).toFloat())
    }

    fun bindTranslation() {
        val translation = translation ?: return
        val binding = binding ?: return

        binding.keyText.text = translation.word?.lowercase(Locale.getDefault())

        val phoneticInfo = translation.getPhoneticInfo()
        if (phoneticInfo.isNullOrBlank()) {
            binding.phoneticText.visibility = View.GONE
        } else {
            binding.phoneticText.visibility = View.VISIBLE
            binding.phoneticText.text = phoneticInfo
        }

        // When any line has an arrow, only the text after the arrow is kept and turned into a
        // link. For example, "see→color" shows "color" as a tappable word.
        val explains = translation.getJoinExplains("\n").orEmpty()
        val arrow = "→"
        if (explains.contains(arrow)) {
            val explainsText = binding.explainsText
            // Without LinkMovementMethod, taps on ClickableSpan text would not register.
            explainsText.movementMethod = LinkMovementMethod.getInstance()
            var lastLine: String? = null
            val builder = SpannableStringBuilder()
            for (line in explains.split("\n")) {
                // Only adjacent duplicates are skipped; a repeated line with another line between
                // the copies still appears twice.
                if (line == lastLine) {
                    continue
                }
                if (line.contains(arrow)) {
                    val word = line.substringAfter(arrow)
                    builder.append(
                        word,
                        object : ClickableSpan() {
                            override fun onClick(widget: View) {
                                // Opens a new dialog for the linked word, from the current word's
                                // language into the configured translation language, keeping the
                                // same sentence tag.
                                lookup(
                                    word,
                                    this@WordDetailDialog.translation?.wordLanguage.orEmpty(),
                                    LanguageConfig.translationLanguage,
                                    currentTag,
                                    null,
                                )
                            }

                            // Draws links in light blue without an underline.
                            override fun updateDrawState(ds: TextPaint) {
                                super.updateDrawState(ds)
                                ds.setColor(explainsText.context.getColor(R.color.app_light_blue))
                                ds.isUnderlineText = false
                            }
                        },
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE,
                    )
                } else {
                    builder.append(line)
                }
                builder.append("\n")
                lastLine = line
            }
            // trim drops the newline appended after the last line.
            explainsText.text = SpannedString(builder).trim()
        } else {
            binding.explainsText.text = explains
        }

        // The "more" entry is hidden while AppState reports playback in progress.
        if (AppState.isPlaying()) {
            binding.moreText.visibility = View.GONE
        } else {
            binding.moreText.visibility = View.VISIBLE
        }

        val word = translation.word
        if (!word.isNullOrBlank()) {
            binding.addNewWordButton.visibility = View.VISIBLE
            updateAddButton(NewWordRegistry.instance.find(word) != null)
            // Toggles saving: an existing entry is removed. Otherwise a NewWord is added with the
            // explanations joined by "；". The word comes from this bind, while language and
            // explanations are read from the translation at click time.
            binding.addNewWordButton.setOnClickListener {
                val existing = NewWordRegistry.instance.find(word)
                if (existing != null) {
                    NewWordRegistry.instance.removeByText(word, false)
                    this.updateAddButton(false)
                    return@setOnClickListener
                }
                val language = this.translation!!.wordLanguage
                val explain = this.translation!!.getJoinExplains("；")
                NewWordRegistry.instance.add(NewWord(language, word, explain))
                this.updateAddButton(true)
            }
        } else {
            binding.addNewWordButton.visibility = View.GONE
        }

        // Cleared first so rebinding does not duplicate the chips.
        binding.examTypesLayout.removeAllViews()
        translation.exam_type?.forEach { examType ->
            binding.examTypesLayout.addView(createExplainView().apply { text = examType })
        }

        val currentWord = this.translation?.word
        if (!currentWord.isNullOrBlank()) {
            // exampleLoaded is set before the language and network checks, so a failed check is
            // not retried on a later bind.
            if (!exampleLoaded && TranslateSettings.isAutoSpeakEnabled()) {
                exampleLoaded = true
                if (LanguageConfig.sourceLanguage == "en" && NetworkUtil.isNetworkUsable()) {
                    playSpeech(this.translation?.word.orEmpty())
                }
            }
        }
    }

    /**
     * Saved words show the remove icon tinted yellow-red, unsaved ones the add icon tinted light
     * blue; does nothing without a binding.
     */
    private fun updateAddButton(isAdded: Boolean) {
        binding ?: return
        if (isAdded) {
            binding!!.addNewWordButton.setImageResource(R.mipmap.ic_remove_newword)
            DrawableUtils2.tintImageView(binding!!.addNewWordButton, R.color.yellow_red)
        } else {
            binding!!.addNewWordButton.setImageResource(R.mipmap.ic_add_newword)
            DrawableUtils2.tintImageView(binding!!.addNewWordButton, R.color.app_light_blue)
        }
    }

    private fun onCloseClicked(v: View) {
        dismiss()
    }

    /**
     * Ignores a request for the text already preparing and sends words in ttsFallbackWords
     * straight to TTS. Otherwise it sets playingText and shows the loading view before
     * prepareAsync, and the listeners below finish the request.
     */
    private fun playSpeech(text: String) {
        if (text == playingText) {
            return
        }
        if (text in ttsFallbackWords) {
            SpeechManager.instance.speak(text)
            return
        }

        // Uri.encode escapes the word, e.g. "ice cream" becomes "ice%20cream".
        val url = "http://dict.youdao.com/dictvoice?type=${if (voiceToggle) 0 else 1}&audio=${Uri.encode(text)}"
        // Alternates the voice type per request: the first call uses type=0, the next type=1, then
        // 0 again.
        voiceToggle = !voiceToggle

        MediaPlayer().apply {
            setDataSource(url)
            setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build()
            )
            setOnPreparedListener { onPlayerPrepared(text, this) }
            setOnCompletionListener { onPlayerCompleted(text, this) }
            setOnErrorListener { mp, what, extra -> onPlayerError(text, mp, what, extra) }
            playingText = text
            scheduleSpeakButtonUpdate()
            prepareAsync()
        }
    }

    /**
     * Clears the loading state even when destroyed, then releases the player if the dialog is
     * gone. Otherwise a LoudnessEnhancer is attached, and the completion listener is replaced so
     * the enhancer is released with the player.
     */
    private fun onPlayerPrepared(text: String, player: MediaPlayer) {
        if (playingText == text) {
            playingText = null
            scheduleSpeakButtonUpdate()
        }
        if (destroyed) {
            player.release()
            return
        }

        // Session id 0 means there is no audio session to attach the enhancer to.
        if (player.audioSessionId > 0) {
            val enhancer = LoudnessEnhancer(player.audioSessionId)
            player.setOnCompletionListener { enhancer.release(); onPlayerCompleted(text, player) }
            try {
                if (enhancer.hasControl()) {
                    enhancer.setEnabled(true)
                    // Target gain is in millibels, so 200 raises loudness by 2 dB.
                    enhancer.setTargetGain(200)
                }
            } catch (e: Exception) {
                // An enhancer failure is only logged; playback still starts.
                Logger.error("MediaPlayer Failed to enable LoudnessEnhancer ${e.message}")
            }
        }
        player.start()
    }

    /**
     * Resets the loading state only if it still belongs to this text, and always releases the
     * player.
     */
    private fun onPlayerCompleted(text: String, player: MediaPlayer) {
        if (playingText == text) {
            playingText = null
            scheduleSpeakButtonUpdate()
        }
        player.release()
    }

    /**
     * Speaks the word with TTS at once and remembers it so later requests skip the network.
     * Returning false lets MediaPlayer also call the completion listener, which releases the
     * player.
     */
    private fun onPlayerError(text: String, player: MediaPlayer, what: Int, extra: Int): Boolean {
        if (playingText == text) {
            playingText = null
            scheduleSpeakButtonUpdate()
        }
        SpeechManager.instance.speak(text)
        ttsFallbackWords.add(text)
        return false
    }

    /**
     * Posts to the root view's queue so the button changes happen on the UI thread; it throws if
     * called before onCreateView sets the binding.
     */
    fun scheduleSpeakButtonUpdate() {
        binding!!.root.post { updateSpeakButton() }
    }

    private fun updateSpeakButton() {
        // Reads playingText when the posted task runs, not when it was scheduled.
        val playingText = playingText
        val binding = binding!!
        if (playingText.isNullOrBlank()) {
            binding.speakButton.visibility = View.VISIBLE
            binding.speakLoadingView.visibility = View.GONE
        } else {
            binding.speakButton.visibility = View.GONE
            binding.speakLoadingView.visibility = View.VISIBLE
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = TranslationPopupBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()
        destroyed = true
    }

    override fun onStart() {
        super.onStart()
        setStyle(STYLE_NORMAL, R.style.BottomDialog)
        // Anchors the window to the bottom at full width and clears the window background.
        dialog?.window?.apply {
            setBackgroundDrawable(null)
            attributes = attributes.also {
                it.gravity = Gravity.BOTTOM
                it.width = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }
    }

    /**
     * Binds any translation already set, and a tap on contentFrame closes the dialog. Landscape
     * uses a 500dp card with explanations capped at 160dp; portrait uses 320dp and 300dp.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindTranslation()
        binding!!.contentFrame.setOnClickListener { onCloseClicked(it) }
        if (binding!!.root.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            binding!!.cardView.layoutParams.width = dpToPxApp(500f)
            binding!!.explainScroll.setMaxHeightDp(160)
        } else {
            binding!!.cardView.layoutParams.width = dpToPxApp(320f)
            binding!!.explainScroll.setMaxHeightDp(300)
        }

        binding!!.closeButton.setOnClickListener { dismiss() }
        // wordActionHandler gets the first chance; otherwise moreUrl opens in WebviewActivity, and
        // with neither the tap does nothing.
        binding!!.moreText.setOnClickListener {
            val moreText = it as TextView
            val currentTranslation = this.translation ?: return@setOnClickListener
            if (wordActionHandler?.invoke(
                    currentTranslation.word,
                    currentTranslation.wordLanguage,
                    currentTag,
                ) == true
            ) {
                dismiss()
                return@setOnClickListener
            }
            val url = this.translation?.moreUrl ?: return@setOnClickListener
            WebviewActivity.open(moreText.context, url)
            dismiss()
        }
        // Plays only for source language "en", and shows a network toast when offline.
        binding!!.speakButton.setOnClickListener {
            if (LanguageConfig.sourceLanguage == "en") {
                if (NetworkUtil.isNetworkUsable()) {
                    playSpeech(this.translation?.word.orEmpty())
                } else {
                    ToastHelper.makeToastShort(it.context, "请检查网络连接").show()
                }
            }
        }
        // TTS is initialized here so the fallback speech is ready.
        SpeechManager.instance.initTts()
        scheduleSpeakButtonUpdate()
        // Phonetics are shown only when the source language is "en".
        binding!!.phoneticLayout.visibility = if (LanguageConfig.sourceLanguage == "en") View.VISIBLE else View.GONE
    }

    override fun showNow(manager: FragmentManager, tag: String?) {
        super.showNow(manager, tag)
        setStyle(STYLE_NORMAL, R.style.BottomDialog)
    }
}
