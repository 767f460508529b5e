/*
 * Selectable text view that replaces the system selection menu with its own actions: copy, word
 * lookup, Baidu search, and adding or removing the selected English word in NewWordManager. Of the
 * built-in entries, it keeps only those whose titles mention translation. The selection callback
 * stores the live ActionMode so isShowActionMode can report it. It also tells an optional
 * ActionMenuListener when the menu opens (true) and closes (false). Separately, onTouchEvent
 * consumes any release that comes before the long-press timeout and turns it into a click, so that
 * release never reaches the base text handling.
 */
package com.nordetro.ui.view

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.ViewConfiguration

import androidx.appcompat.widget.AppCompatTextView

import com.nordetro.R
import com.nordetro.logic.NewWordManager
import com.nordetro.ui.activity.WebviewActivity
import com.nordetro.util.ClipboardUtil
import com.nordetro.util.RegexpUtil

class SelectableTextView constructor(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    private var actionMode: ActionMode? = null
    private var actionMenuListener: ActionMenuListener? = null

    init {
        setTextIsSelectable(true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // setFocusable(int) exists only from API 26, hence the version check; touch-mode focus
            // is still enabled below so selection keeps working.
            setFocusable(NOT_FOCUSABLE)
        }
        setFocusableInTouchMode(true)

        (object : ActionMode.Callback {
            override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
                // Kept until onDestroyActionMode so isShowActionMode reports whether the menu is
                // open.
                actionMode = mode
                actionMenuListener?.change(true)
                return true
            }

            override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
                //获取当前选中的单词
                val selectText = getSelectedText()
                // Trimmed copy used only to decide which new-word entry to offer; the click
                // handlers re-read the raw selection.
                val selectWord = selectText.trim().toString()

                //自定义ActionMode ： 处理菜单项逻辑
                if (menu != null) {
                    //自带菜单只保留 翻译 项
                    val menuSize = menu.size()
                    // Ids are gathered in one scan and removed afterwards, so the indices passed
                    // to getItem stay valid during the scan; an item survives only if its title
                    // contains one of the two translation keywords.
                    if (menuSize > 0) {
                        val removeIds = mutableListOf<Int>()
                        var i = menuSize - 1
                        while (i >= 0) {
                            val item = menu.getItem(i)
                            if (!item.title.contains("翻译") && !item.title.contains("translat")) {
                                removeIds.add(item.itemId)
                            }
                            i--
                        }
                        for (id in removeIds) {
                            menu.removeItem(id)
                        }
                    }

                    //copy 功能
                    menu.add(Menu.NONE, R.id.action_copy, Menu.NONE, "拷贝")?.setEnabled(true)

                    //查询 功能
                    menu.add(Menu.NONE, R.id.action_word_search, Menu.NONE, "查询")?.setEnabled(true)

                    //搜索功能
                    menu.add(Menu.NONE, R.id.action_baidu_search, Menu.NONE, "百度")?.setEnabled(true)

                    //添加到生词本 或 从生词本移除
                    if (RegexpUtil.isEngWord(selectWord)) {
                        // Offered only for text RegexpUtil accepts as an English word; the entry
                        // toggles on whether NewWordManager already holds the word.
                        val item = if (NewWordManager.isNewWord(selectWord)) menu.add(Menu.NONE, R.id.action_new_word_delete, Menu.NONE, "从生词本移除")
                        else menu.add(Menu.NONE, R.id.action_new_word_add, Menu.NONE, "添加到生词本")
                        // A null item ends preparation early, with the same true result as the
                        // normal path.
                        item?.setEnabled(true) ?: return true
                    }
                }

                // True tells the framework to show the menu as prepared here.
                return true
            }

            // Each action re-reads the selection at click time; copy runs even on an empty
            // selection, while the other actions skip blank text.
            override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
                item?.let {
                    when (item.itemId) {

                        R.id.action_copy -> {
                            ClipboardUtil.copy(getSelectedText())
                        }

                        R.id.action_word_search -> {
                            val text = getSelectedText()
                            if (text.isNotBlank()) WebviewActivity.launchWordSearch(context, text)
                        }

                        R.id.action_baidu_search -> {
                            val text = getSelectedText()
                            if (text.isNotBlank()) WebviewActivity.launchBaiduSearch(context, text)
                        }

                        R.id.action_new_word_add -> {
                            val text = getSelectedText()
                            // Stored with the language tag "en", matching the English-word check
                            // made before this item is offered.
                            if (text.isNotBlank()) NewWordManager.add("en", text)
                        }

                        R.id.action_new_word_delete -> {
                            val text = getSelectedText()
                            if (text.isNotBlank()) NewWordManager.remove(text)
                        }
                    }
                }

                // Finishing the mode after any item, handled or not, closes the menu and leads to
                // onDestroyActionMode.
                mode?.finish()
                return false
            }

            override fun onDestroyActionMode(mode: ActionMode?) {
                // Clearing the stored mode makes isShowActionMode false; focus taken for the
                // selection is dropped before the listener hears false.
                actionMode = null
                clearFocus()
                actionMenuListener?.change(false)
            }

        }).let {
            setCustomSelectionActionModeCallback(it)
        }
    }

    /**
     * Returns empty unless end exceeds start; with no selection both ends are -1, so the result is
     * empty rather than an exception from subSequence.
     */
    private fun getSelectedText(): String {
        val start: Int = getSelectionStart()
        val end: Int = getSelectionEnd()
        return if (end > start) getText().subSequence(start, end).toString() else ""
    }

    fun isShowActionMode(): Boolean = actionMode != null

    fun setActionMenuListener(actionMenuListener: ActionMenuListener?) {
        this.actionMenuListener = actionMenuListener
    }

    /**
     * Time of the last ACTION_DOWN, used to tell a tap from a long press.
     */
    private var touchDownTime = 0L
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        var result = false
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                touchDownTime = System.currentTimeMillis()
            }
            MotionEvent.ACTION_MOVE -> {
            }
            MotionEvent.ACTION_UP -> {
                val duration = System.currentTimeMillis() - touchDownTime
                // If the timeout were 400 ms, a 120 ms press is consumed here and reported as a
                // click, while a 600 ms press falls through to super so selection can proceed.
                if (duration < ViewConfiguration.getLongPressTimeout()) {
                    result = true
                    // This only calls the visibility hook with GONE; the view's real visibility is
                    // left unchanged.
                    onVisibilityChanged(this, GONE)
                    callOnClick()
                }
            }
        }
        return if (result) {
            true
        } else {
            super.onTouchEvent(event)
        }
    }
}
