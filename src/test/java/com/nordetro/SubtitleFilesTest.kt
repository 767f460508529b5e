/*
 * Drives the app's subtitle import and merge screens under Robolectric the way a user's taps
 * would, then checks the files written to disk and the intents each screen starts. Screens are
 * built from intents, either through the manifest by open or directly with
 * Robolectric.buildActivity. Buttons are clicked through the real views, and settle pumps the main
 * looper between steps so that posted work and background loads can finish. Results travel back by
 * hand: the intent a screen started for a result is read from its shadow, the next screen is built
 * from it, and that screen's result code and data are fed to its caller with receiveResult,
 * innermost screen first.
 */
package com.nordetro

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.dialogs.SubtitleMergeDialog
import app.settings.StoragePaths
import com.jallarix.common.ui.activity.subtitle.SubTitleDetailActivity
import com.jallarix.common.ui.activity.subtitle.SubtitleEditListActivity
import com.nordetro.ui.activity.IntentTransferActivity
import com.nordetro.ui.activity.LocalFolderActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/** Clicks the first view under [root] showing [text], or its nearest clickable parent, as a finger's tap would. */
internal fun tapText(root: View, text: String): Boolean {
    // A match needs the whole shown text, compared as a string. A TextView whose text differs
    // falls through to the last line and gives false there, because a TextView is not a ViewGroup.
    if (root is TextView && root.text.toString() == text) {
        var v: View = root
        // Climbs while the view is not clickable and its parent is a View. At the root the parent
        // is not a View, so the loop stops there and the click goes to whichever view it reached.
        while (!v.isClickable && v.parent is View) v = v.parent as View
        return v.performClick()
    }
    // The search is depth first, in child order. any stops at the first subtree whose tap returned
    // true, so at most one view is clicked. performClick gives false when no click listener ran,
    // and the search then goes on to later siblings.
    return root is ViewGroup && (0 until root.childCount).any { tapText(root.getChildAt(it), text) }
}

/** Subtitle files as a user brings them in: opened into the app, and picked for the editor's merge. */
@RunWith(RobolectricTestRunner::class)
class SubtitleFilesTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Forty rounds, each of 20 ms of real sleep and 20 ms of looper time, so about 0.8 s of each.
     * The sleep lets background threads finish and post their results, and idleFor runs what they
     * posted and what is due on the main clock.
     */
    private fun settle() = repeat(40) {
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    }

    private fun srt(file: File, vararg lines: String) = file.apply {
        // Cue i, counted from 0, runs from second 2i+1 to second 2i+2. Two lines therefore give
        // 00:00:01 to 00:00:02 and 00:00:03 to 00:00:04. The single digit holds up to four lines
        // only, since a fifth line would write 00:00:010.
        writeText(lines.mapIndexed { i, s -> "${i + 1}\n00:00:0${2 * i + 1},000 --> 00:00:0${2 * i + 2},000\n$s\n" }.joinToString("\n"))
    }

    /** Builds the activity of the app that the manifest picks for an intent. */
    private fun open(intent: Intent): Activity {
        // With flags of 0, only activities whose manifest filters match the intent are resolved.
        // The !! fails the test with a NullPointerException when no activity of the app takes the
        // intent.
        val ri = app.packageManager.resolveActivity(intent, 0)!!
        val cls = Class.forName(ri.activityInfo.name).asSubclass(Activity::class.java)
        // The intent is copied and given the resolved class, so the built activity sees the
        // original action, data, type and extras. setup runs create, start, postCreate, resume and
        // visible before settle lets the screen's loads finish.
        return Robolectric.buildActivity(cls, Intent(intent).setClassName(app, ri.activityInfo.name)).setup().get().also { settle() }
    }

    @Test
    fun aSubtitleOpenedIntoTheAppIsOfferedAsASubtitleAndImported() {
        val file = srt(File(app.cacheDir, "lesson.srt"), "Good morning.")
        // A view intent for a file URI with the SubRip MIME type is how another app hands over a
        // subtitle, and the manifest must route it to the transfer screen.
        val activity = open(Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "application/x-subrip"))
        assertTrue(activity is IntentTransferActivity)

        // The transfer screen asks as an AlertDialog; checking the negative button's label makes
        // sure this is that dialog and not some other one.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("仅打开", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).text.toString())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle()

        // The positive button is expected to copy the file under its own name into the import
        // folder with its text unchanged.
        val imported = File(FileConfiger.getImportFolder(), "lesson.srt")
        assertEquals(file.readText(), imported.readText())
        // After the import, the transfer screen opens the local folder list and passes the import
        // folder's path as an extra.
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(LocalFolderActivity::class.java.name, next.component!!.className)
        assertEquals(imported.parent, next.getStringExtra(LocalFolderActivity.ExtraCurrentFolderPath))
    }

    @Test
    fun theMergePickerIsTheAppsLocalFolderAndThePickedFileIsMerged() {
        // The srt helper gives both files cues at 1 to 2 s and 3 to 4 s, so their English and
        // Chinese lines line up time for time.
        val own = srt(File(StoragePaths.localResourcesDir, "talk.srt"), "Good morning.", "See you.")
        srt(File(StoragePaths.localResourcesDir, "talk-zh.srt"), "早上好。", "再见。")
        // The editor takes the path of the subtitle to edit in its "Uri" extra.
        val editor = Robolectric.buildActivity(SubtitleEditListActivity::class.java,
            Intent(app, SubtitleEditListActivity::class.java).putExtra("Uri", own.path)).setup().get()
        settle()
        // The merge item first shows an AlertDialog, and its positive button starts the picker for
        // a result, which is read below from the editor's shadow.
        shadowOf(editor).clickMenuItem(R.id.action_subtitle_merge)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle()

        // The picker: the app's own local folder in its select mode, where tapping a subtitle opens it to confirm.
        val pick = shadowOf(editor).nextStartedActivityForResult
        // The picker is built through the manifest, as the system would build it, so the intent
        // the editor started must resolve to LocalFolderActivity.
        val picker = open(pick.intent) as LocalFolderActivity
        assertTrue(picker.isSelectSubTitle)
        // A RecyclerView lays out only the rows near the visible range. Scrolling to the last item
        // makes it bind the file rows, which the tap then has to find in the view tree.
        picker.findViewById<RecyclerView>(R.id.rvList).run { scrollToPosition(adapter!!.itemCount - 1) } // files follow the folders
        settle()
        assertTrue(tapText(picker.window.decorView, "talk-zh.srt"))
        val confirm = shadowOf(picker).nextStartedActivityForResult
        // Robolectric starts nothing on its own, so the detail screen is built by hand from the
        // intent the picker started.
        val detail = Robolectric.buildActivity(SubTitleDetailActivity::class.java, confirm.intent).setup().get()
        settle()
        detail.findViewById<View>(R.id.btnConfirm).performClick()
        settle()
        // The detail screen's result is handed to the picker, which then finishes with a result of
        // its own; isFinishing shows it closed after the confirm.
        shadowOf(picker).receiveResult(confirm.intent, shadowOf(detail).resultCode, shadowOf(detail).resultIntent)
        assertTrue(picker.isFinishing)

        // The picker's result goes back to the editor. The editor then shows the merge preview as
        // a SubtitleMergeDialog, and confirming it writes the merged file, named after the
        // editor's file, into the merged subtitles folder.
        shadowOf(editor).receiveResult(pick.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        settle()
        val preview = ShadowDialog.getLatestDialog() as SubtitleMergeDialog
        preview.findViewById<View>(R.id.btnConfirm)!!.performClick()
        settle()
        val merged = File(StoragePaths.mergedSubtitlesDir, "talk.srt").readText()
        // The assert message is the merged text, so a failure shows what was written. Lines from
        // both languages must be present.
        assertTrue(merged, merged.contains("Good morning.") && merged.contains("早上好。") && merged.contains("再见。"))

        // The same link from a caller that sends the select flag as text opens the picker too.
        assertTrue((open(Intent(pick.intent).putExtra("IsSelectSubTitle", "true")) as LocalFolderActivity).isSelectSubTitle)
        // So does a link that sends it in its JSON "data" extra and has a query of its own.
        assertTrue((open(Intent(Intent.ACTION_VIEW, Uri.parse("jallarix://com.nordetro/selectSubtitleFile?SelectForUseReason=merge"))
            .putExtra("data", "{\"IsSelectSubTitle\":\"true\"}")) as LocalFolderActivity).isSelectSubTitle)
    }
}
