package com.nordetro.player

import android.os.Looper
import android.widget.TextView
import app.database.SubTitleFrameStore
import com.jallarix.common.model.SubTitleFrame
import com.nordetro.R
import com.nordetro.logic.SubTitlePlayManager
import com.nordetro.model.PlayInfo
import com.nordetro.ui.activity.SubTitlePlayActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** An episode (a course file of stubs/data) opened in the player as the course screen opens it. */
@RunWith(RobolectricTestRunner::class)
class PlayerTest {
    @Test
    fun anEpisodePlaysWithItsSubtitleLines() {
        val dir = File("stubs/data/files").absoluteFile
        val info = PlayInfo("film1-ep1", File(dir, "film1-ep1.ogg").path, File(dir, "film1-ep1.srt").path)
        val activity = Robolectric.buildActivity(SubTitlePlayActivity::class.java, SubTitlePlayActivity.getIntent(listOf(info), 0)).setup().get()
        val lines = mutableListOf<String>()
        fun walk(v: android.view.View) {
            if (v.id == R.id.tvLineMovie) lines.add((v as TextView).text.toString())
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        // Runs the main looper until the lines are listed and playback has moved (at most 5 s).
        for (i in 0 until 250) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            lines.clear()
            walk(activity.findViewById(R.id.rvList))
            if (lines.isNotEmpty() && SubTitlePlayManager.player?.getMusicPlayer()?.getCurrentTime() ?: 0 > 0) break
        }
        assertEquals("The boats are back.", lines.firstOrNull())
        assertTrue(SubTitlePlayManager.player!!.getMusicPlayer().getCurrentTime() > 0)

        // A line edited to text of the same length, saved as the subtitle editor saves it, shows its new text.
        val first = SubTitlePlayManager.player!!.getListDatas()[0]
        SubTitleFrameStore.saveFrame(SubTitleFrame(first.startTime, first.endTime, null, first.source).apply {
            id = first.id
            srtxObjectId = first.srtxObjectId
            linesStr = first.linesStr!!.replace("back", "bank")
        }, false)
        shadowOf(Looper.getMainLooper()).idle()
        lines.clear()
        walk(activity.findViewById(R.id.rvList))
        assertEquals("The boats are bank.", lines.firstOrNull())
    }
}
