package com.nordetro.player

import android.os.Looper
import android.view.View
import com.nordetro.R
import com.nordetro.logic.SubTitlePlayManager
import com.nordetro.model.PlayInfo
import com.nordetro.ui.activity.SubTitlePlayActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** The player's control bar, tapped on an episode opened as PlayerTest (the course screen) opens it. */
@RunWith(RobolectricTestRunner::class)
class PlayerControlsTest {
    @get:Rule val tmp = TemporaryFolder()

    private fun time() = SubTitlePlayManager.player?.getMusicPlayer()?.getCurrentTime() ?: 0

    /** Runs the main looper for up to [ms] (real time, the player's clock), stopping early once [until] holds. */
    private fun run(ms: Int, until: () -> Boolean = { false }) {
        for (i in 0 until ms / 20) {
            if (until()) return
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
    }

    @Test
    fun nextMovesTheLineAndPlayPauses() {
        // More than three lines: with fewer, next and previous step by 5 s instead of by line.
        val srt = tmp.newFile("film1-ep1.srt").apply {
            writeText("1\n00:00:00,000 --> 00:00:00,800\nThe boats\n\n2\n00:00:00,900 --> 00:00:01,514\nare back.\n\n" +
                "3\n00:00:01,914 --> 00:00:02,900\nGood morning,\n\n4\n00:00:03,000 --> 00:00:03,919\ncaptain.\n")
        }
        val info = PlayInfo("film1-ep1-4lines", File("stubs/data/files/film1-ep1.ogg").absolutePath, srt.path)
        val activity = Robolectric.buildActivity(SubTitlePlayActivity::class.java, SubTitlePlayActivity.getIntent(listOf(info), 0)).setup().get()
        run(5000) { time() > 0 && SubTitlePlayManager.player!!.playIndex >= 0 }
        val player = SubTitlePlayManager.player!!
        val line = player.playIndex

        activity.findViewById<View>(R.id.ivNext).performClick()
        assertEquals(line + 1, player.playIndex)

        activity.findViewById<View>(R.id.ivPlay).performClick()
        run(200)
        val paused = time()
        run(500)
        assertFalse(player.isStarted())
        assertEquals(paused, time())
    }
}
