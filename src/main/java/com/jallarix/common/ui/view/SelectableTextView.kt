package com.jallarix.common.ui.view

import android.content.Context
import android.os.Build
import android.text.Selection
import android.text.Spannable
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration

import androidx.appcompat.widget.AppCompatTextView

import com.jallarix.common.R
import com.jallarix.common.model.EventActivityClicked
import com.jallarix.common.model.EventPauseVideoBecauseCover
import com.jallarix.common.model.MatchedWord
import com.jallarix.common.ui.activity.webview.WebviewActivity

import app.util2.ClipboardUtils
import app.util2.EventBusHelper
import app.util2.StringUtil as LetterUtils
import app.ui.ClickInterceptor
import app.ui.VisibilityListener
import app.state.AppState
import app.settings.LanguageConfig
import app.translation.NewWordRegistry
import app.dialogs.WordDetailDialog
import app.download.TextClickResolver

import ext.BooleanHelper

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Selectable text view with two roles: it shows its own menu for a text selection, and it turns a
 * quick tap on a word into a dictionary lookup. Touch handling decides which one applies, and any
 * selection that appears during a tap is removed straight away.
 */
class SelectableTextView(
    context: Context,
    attrs: AttributeSet?,
) : AppCompatTextView(context, attrs) {

    /**
     * Wall-clock time of the last ACTION_DOWN, compared at ACTION_UP to tell a tap from a long
     * press.
     */
    private var downTime: Long = 0
    /**
     * True from a quick ACTION_UP until the next ACTION_DOWN. While it is true, onSelectionChanged
     * drops any new selection and onTouchEvent runs the tap lookup.
     */
    private var isClick = false
    private var translateInterceptor: ClickInterceptor? = null
    private var actionMenuListener: VisibilityListener? = null
    /**
     * Maps a touch event to the word under it, giving either null or a word with from/to offsets
     * into the text.
     */
    private val matcher = TextClickResolver()
    /**
     * When false, a tap still counts as a click and clears the selection, but no word is resolved
     * or looked up.
     */
    private var clickTranslate: Boolean = true
    /**
     * The open selection menu, kept so that dismissSelection and the event-bus handler can finish
     * it. It is set on create and cleared on destroy.
     */
    private var actionMode: ActionMode? = null
    
    init {
        setTextIsSelectable(true)
        setOnKeyListener(null)
        // The int form of focusable exists only from API 26, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            focusable = View.NOT_FOCUSABLE
        }
        isFocusableInTouchMode = true
        // This callback replaces the default selection menu with the items built in
        // onPrepareActionMode.
        setCustomSelectionActionModeCallback(object : ActionMode.Callback {
            override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
                // Stored so that code outside this callback can end the mode later.
                actionMode = mode
                actionMenuListener?.change(true)
                // Posted each time the menu opens, so a video can pause while the menu covers it.
                EventBusHelper.post(EventPauseVideoBecauseCover())
                return true
            }

            override fun onDestroyActionMode(mode: ActionMode?) {
                actionMode = null
                clearFocus()
                actionMenuListener?.change(false)
            }

            override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
                val selectedString = getSelectedTextFrom().trim()
                menu?.let {
                    // Clearing first drops the platform's default items, and since prepare may run
                    // more than once, it also avoids duplicates.
                    it.clear()
                    it.add(Menu.NONE, R.id.action_copy, 0, "拷贝")?.isEnabled = true
                    
                    // Apostrophes and spaces are removed so that contractions and multi-word
                    // selections are not counted against the letter ratio.
                    val tmpStr = selectedString
                        .replace("'", "")
                        .replace(" ", "")
                    
                    // The lookup item appears only when LetterUtils.countLetters reaches 90% of
                    // the stripped length. For example, a 10-character string needs a count of at
                    // least 9.
                    if (LetterUtils.countLetters(tmpStr) >= tmpStr.length * 0.9) {
                        it.add(Menu.NONE, R.id.action_kann_translate, 0, "查词")?.isEnabled = true
                    }
                    
                    // The two web search items are left out while AppState reports playback.
                    if (!AppState.isPlaying()) {
                        it.add(Menu.NONE, R.id.action_word_search, 0, "有道翻译")?.isEnabled = true
                        it.add(Menu.NONE, R.id.action_baidu_search, 0, "百度")?.isEnabled = true
                    }
                    
                    it.add(Menu.NONE, R.id.action_cancel, 0, "取消")?.isEnabled = true
                }
                return true
            }

            override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
                item?.let {
                    when (it.itemId) {
                        R.id.action_copy -> {
                            // Copies the untrimmed selection, unlike the lookup item, which trims
                            // it first.
                            ClipboardUtils.copyText(getSelectedTextFrom())
                        }
                        R.id.action_word_search -> {
                            val selectedText = getSelectedTextFrom()
                            if (!selectedText.isBlank()) {
                                WebviewActivity.searchEncoded(context, selectedText)
                            }
                        }
                        R.id.action_baidu_search -> {
                            val selectedText = getSelectedTextFrom()
                            if (!selectedText.isBlank()) {
                                WebviewActivity.searchBaidu(context, selectedText)
                            }
                        }
                        R.id.action_new_word_add -> {
                            val selectedText = getSelectedTextFrom()
                            if (!selectedText.isBlank()) {
                                NewWordRegistry.addWord(LanguageConfig.sourceLanguage, selectedText)
                            }
                        }
                        R.id.action_new_word_delete -> {
                            val selectedText = getSelectedTextFrom()
                            if (!selectedText.isBlank()) {
                                NewWordRegistry.removeByText(selectedText, false)
                            }
                        }
                        R.id.action_kann_translate -> {
                            val selectedText = getSelectedTextFrom().trim()
                            if (!selectedText.isBlank()) {
                                // Null when no interceptor is set. The lookup is skipped only when
                                // BooleanHelper.isTrue accepts this value.
                                val intercepted =
                                    translateInterceptor?.let { interceptor ->
                                        interceptor.isIntercepted()
                                    }
                                if (!BooleanHelper.isTrue(intercepted)) {
                                    // The view's full text is passed along with the selected word
                                    // as context for the lookup.
                                    WordDetailDialog.lookup(
                                        selectedText, LanguageConfig.sourceLanguage,
                                        LanguageConfig.translationLanguage,
                                        getText().toString(),
                                        null
                                    )
                                }
                            }
                        }
                    }
                }
                // Runs after every item, including cancel and ids with no branch here, so any
                // choice closes the menu and clears the selection.
                dismissSelection(mode)
                return true
            }
        })
    }

    fun setActionMenuListener(actionMenuListener: VisibilityListener?) {
        this.actionMenuListener = actionMenuListener
    }

    fun setTranslateInterceptor(translateInterceptor: ClickInterceptor) {
        this.translateInterceptor = translateInterceptor
    }

    fun setClickTranslate(clickTranslate: Boolean) {
        this.clickTranslate = clickTranslate
    }
    
    
    /**
     * Returns an empty string unless the end lies after the start, so callers only need a blank
     * check.
     */
    private fun getSelectedTextFrom(): String {
        val selectionStart = selectionStart
        val selectionEnd = selectionEnd
        if (selectionEnd > selectionStart) {
            return (text?.subSequence(selectionStart, selectionEnd)).toString()
        }
        return ""
    }
    
    /**
     * 取消选中状态
     */
    public fun dismissSelection(actionMode: ActionMode?) {
        (actionMode ?: this.actionMode)?.finish()
        // The passed mode, or else the stored one, is finished first; that triggers
        // onDestroyActionMode, which nulls actionMode and notifies the listener. Removing the
        // selection itself needs a Spannable, so with plain text only the mode is finished and
        // focus cleared.
        if (text is Spannable) {
            val spannable = text as Spannable
            Selection.removeSelection(spannable)
        }
        clearFocus()
    }

    /**
     * 给单词加蓝色背景, 延时取消
     */
    fun highlightWord(word: MatchedWord) {
        if (getText() != null && getText() is Spannable) {
            //给点击的单词加蓝色背景
            val blueSpan = BackgroundColorSpan(resources.getColor(R.color.app_blue))
            // from and to are character offsets. No span is set for an empty or negative range,
            // for example from 5 and to 5.
            val to = word.to
            val from = word.from
            if (from >= 0 && from < to) {
                // Offsets beyond the text make setSpan throw, and the error is only logged.
                try {
                    val spannable = getText() as Spannable?
                    spannable?.setSpan(
                        blueSpan,
                        word.from, word.to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
            }
            //指定时间之后再取消蓝色背景
            postDelayed(
                {
                    try {
                        val spannable = getText() as Spannable?
                        spannable?.removeSpan(blueSpan)
                    } catch (t: Throwable) {
                        t.printStackTrace()
                    }
                },
                500
            )
        }
    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registration follows the window, so events reach the view only while it is attached;
        // detaching unregisters it again.
        EventBusHelper.register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBusHelper.unregister(this)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventActivityClicked) {
        // Acts only while a selection menu is open.
        if (actionMode != null) {
            dismissSelection(null)
        }
    }

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        //点击查词时出现了选区, 取消选中
        if (selStart >= 0 && selStart < selEnd && isClick) {
            dismissSelection(null)
        }
    }


    override fun onTouchEvent(event: MotionEvent?): Boolean {
        val action = event?.action
        if (action == MotionEvent.ACTION_DOWN) {
            // Each gesture starts as a non-click until its ACTION_UP proves otherwise.
            downTime = System.currentTimeMillis()
            isClick = false
        } else if (action == MotionEvent.ACTION_UP) {
            // For example, with a 400 ms timeout, a 150 ms touch counts as a tap and a 600 ms
            // touch counts as a long press.
            val isLongPress = System.currentTimeMillis() - downTime > ViewConfiguration.getLongPressTimeout()
            if (!isLongPress) {
                // On each tap, onVisibilityChanged is called with GONE before the click listener
                // runs.
                onVisibilityChanged(this, View.GONE)
                callOnClick()
            }
            isClick = !isLongPress
        }
        
        // 点击查词
        if (isClick) {
            if (event != null && clickTranslate) {
                var clickedHandle = false
                // Resolved from the touch position of the tap's event.
                val word = matcher.resolveClickedWord(this, event)
                if (word != null && !word.word.isBlank()) {
                    /*
                     * 变蓝色
                     */
                    highlightWord(word)
                    val intercepted =
                        translateInterceptor?.let { interceptor ->
                            interceptor.isIntercepted()
                        }
                    if (!BooleanHelper.isTrue(intercepted)) {
                        val spannable = getText() as Spannable?
                        var clickableSpans: Array<ClickableSpan?>? = null
                        if (spannable != null) {
                            // Collects the clickable spans that overlap the tapped word's range.
                            clickableSpans = spannable.getSpans(
                                word.from, word.to,
                                ClickableSpan::class.java
                            )
                        }
                        if (clickableSpans != null) {
                            for (clickableSpan in clickableSpans) {
                                var findText =
                                    if (spannable == null) "" else spannable.subSequence(
                                        spannable.getSpanStart(clickableSpan),
                                        spannable.getSpanEnd(clickableSpan)
                                    )
                                        .toString()
                                // A span's text replaces the tapped word only if it is longer and
                                // registered. For example, tapping "up" inside a clickable "give
                                // up" held in NewWordRegistry looks up "give up". Each span that
                                // qualifies triggers its own lookup.
                                if (!findText.isBlank()
                                    && findText.length > word.word.length
                                    && NewWordRegistry.contains(findText)
                                ) {
                                    //短语 单词包含查询,就用词典查询
                                    WordDetailDialog.lookup(
                                        findText, LanguageConfig.sourceLanguage,
                                        LanguageConfig.translationLanguage,
                                        getText().toString(),
                                        null
                                    )
                                    clickedHandle = true
                                }
                            }
                        }
                        // Falls back to the single tapped word when no phrase matched.
                        if (!clickedHandle) {
                            /*
                             * 开始查
                             */
                            WordDetailDialog.lookup(
                                word.word, LanguageConfig.sourceLanguage,
                                LanguageConfig.translationLanguage,
                                getText().toString(),
                                null
                            )
                        }
                    }
                } else {
                    // Taps on blank space or on non-words go to the interceptor, if one is set,
                    // instead of a lookup.
                    if (translateInterceptor != null) {
                        translateInterceptor!!.onClickNotWord()
                    }
                }
            }
            // Every tap ends by clearing the selection and closing any menu, even when
            // clickTranslate is false.
            dismissSelection(null)
        }
        var hold = true
        try {
            // On a tap the short-circuit keeps super from seeing the ACTION_UP, so the base class
            // does not handle it. Exceptions from super are logged and the event is reported as
            // handled.
            hold = isClick || super.onTouchEvent(event)
        } catch (ignore: Throwable) {
            ignore.printStackTrace()
        }
        return hold
    }
}
