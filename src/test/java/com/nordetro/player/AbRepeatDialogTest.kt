/*
 * Opens the player on the sample episode, then opens the AB repeat choice from the control bar and
 * picks selection by subtitle lines. It checks that the lines dialog is present as a fragment of
 * the screen, and that it is gone after the activity is recreated.
 */
package com.nordetro.player

import android.os.Looper
import android.view.View
import com.nordetro.R
import com.nordetro.model.PlayInfo
import com.nordetro.tapText
import com.nordetro.ui.activity.SubTitlePlayActivity
import com.nordetro.ui.dialog.SelectAbRepeatSubtitleDialog
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/** AB repeat by lines, from the player's control bar on an episode opened as PlayerTest opens it. */
@RunWith(RobolectricTestRunner::class)
class AbRepeatDialogTest {
    @Test
    fun theLinesDialogClosesWhenTheScreenIsRecreated() {
        val dir = File("stubs/data/files").absoluteFile
        val info = PlayInfo("film1-ep1", File(dir, "film1-ep1.ogg").path, File(dir, "film1-ep1.srt").path)
        val controller = Robolectric.buildActivity(SubTitlePlayActivity::class.java, SubTitlePlayActivity.getIntent(listOf(info), 0)).setup()
        // Up to 250 rounds of 20 ms, about 5 s in all. The loop stops as soon as the play
        // controller holds the loaded subtitle lines.
        for (i in 0 until 250) {
            if (controller.get().playController?.listDatas?.isNotEmpty() == true) break
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
        controller.get().findViewById<View>(R.id.ivAbRepeat).performClick()
        // The option row of the AB repeat dialog is found by its shown label and clicked like a
        // tap.
        assertTrue(tapText(ShadowDialog.getLatestDialog().window!!.decorView, "通过字幕句子选取"))
        shadowOf(Looper.getMainLooper()).idle()
        // This is a local function, so each call reads the fragments of whatever activity the
        // controller holds at that moment, which is the new activity after recreate.
        fun shown() = controller.get().supportFragmentManager.fragments.any { it is SelectAbRepeatSubtitleDialog }
        assertTrue(shown())

        // A rotation recreates the screen and its dialog; the dialog, which has lost its lines, closes.
        controller.recreate()
        // idle runs the main-thread work posted during recreate before the fragment list is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(shown())
    }
}
