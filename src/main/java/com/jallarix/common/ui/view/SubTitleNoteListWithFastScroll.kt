/*
 * Puts the note list in a FrameLayout together with a fast scroller from the same layout binding,
 * and passes data straight to the list. The scroller is tied to the list's scrolling and starts
 * fully transparent.
 */
package com.jallarix.common.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.binding.SubtitleNoteListBinding
import xyz.danoz.recyclerviewfastscroller.sectionindicator.SectionIndicator
import com.jallarix.common.model.SubTitleFrame

/**
 * 字幕笔记列表
 */
class SubTitleNoteListWithFastScroll(context: Context, attrs: AttributeSet?) : FrameLayout(
    context, attrs
) {

    private val binding: SubtitleNoteListBinding

    init {
        this.binding = SubtitleNoteListBinding.inflate(
            LayoutInflater.from(context), this, true
        )
        // Both links are needed: the scroll listener moves the scroller with the list, and
        // setRecyclerView lets dragging the scroller move the list.
        binding.noteList.addOnScrollListener(binding.fastScroller.onScrollListener)
        binding.fastScroller.setRecyclerView(binding.noteList)
        binding.fastScroller.alpha = 0f
        // This indicator ignores sections and progress. Its only effect is to set the scroller's
        // own alpha to whatever value it is given, starting from the 0 set above.
        binding.fastScroller.setSectionIndicator(object : SectionIndicator<SubTitleFrame?> {
            override fun setSection(section: SubTitleFrame?) {
            }

            override fun setProgress(progress: Float) {
            }

            override fun animateAlpha(targetAlpha: Float) {
                binding.fastScroller.alpha = targetAlpha
            }
        })
    }

    fun setDatas(datas: List<SubTitleFrame>?) {
        binding.noteList.setDatas(datas)
    }
}
