/*
 * Opens the note list for the playing subtitle on click, then stops playback. It does nothing when
 * there is no current play info, when frames is null or empty, or when srtxUri is null or empty by
 * StringUtils. Otherwise it starts SubTitleNoteListActivity with the info's fields and the current
 * position.
 */
package com.nordetro.ui.activity

import android.view.View
import android.widget.ImageView
import app.util2.StringUtils
import com.jallarix.common.ui.activity.subtitle.SubTitleNoteListActivity

/**
 * 打开字幕笔记列表
 */
class SubTitleNoteClickListener(private val anchorView: View, private val playActivity: SubTitlePlayActivity) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        val mIvNote = anchorView as ImageView
        val info = playActivity.getCurrentPlayInfo() ?: return

        // 没有字幕帧时不打开笔记列表
        val frames = playActivity.frames
        if (frames == null || frames.isEmpty()) {
            return
        }

        val srtxUri = info.srtxUri
        if (srtxUri != null && !StringUtils.isEmpty(srtxUri)) {
            val activity = playActivity.getActivity()
            // A negative currentPlayPosition, such as -1, is passed as 0.
            SubTitleNoteListActivity.start(
                activity, info.srtxUri!!, null,
                info.name, info.coverUrl,
                0, true,
                if (playActivity.currentPlayPosition >= 0) playActivity.currentPlayPosition else 0,
                info.srtxObjectId, info.getPlayAudioUri()
            )
            // 停止当前播放
            playActivity.playController?.stop()
        }
    }

}
