/*
 * Checks the app database's stores under Robolectric. New words are saved, found, deleted and read
 * back after the store is closed and reopened. Courses count as downloaded by their episodes'
 * status. Subtitle frames come back sorted per file, and deleting or renaming a folder works on
 * whole path segments. Every test uses one store folder that the first @Before opens, so rows
 * written by earlier tests are still there in later ones.
 */
package app.database

import app.util2.AppContextHolder
import com.jallarix.common.model.EnttResource
import com.jallarix.common.model.EnttResourceSubFile
import com.jallarix.common.model.NewWord
import com.jallarix.common.model.SubTitleFrame
import com.jallarix.common.model.SubTitleFrameLine
import com.nordetro.db.EnttResourceDB
import com.nordetro.db.EnttResourceSubFileDB
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.nio.file.Files

/** DatabaseManager's stores over the ObjectBox stand-in, opened as the Application opens them. */
// The stores are opened here as NordetroApplication opens them; the plain Application keeps the test apart from it.
@Config(application = android.app.Application::class)
// By name, so that the reopen (newWord...) comes after the frame tests: SubTitleFrameStore keeps its first box.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner::class)
class AppStoresTest {
    /**
     * The opened flag limits openStore to a single call while these statics last, and dir names
     * the one temporary folder the reopen goes back to.
     */
    companion object {
        // The store objects keep the box they first got, so all tests share one store folder.
        private val dir = Files.createTempDirectory("appstores").toFile().path
        private var opened = false
    }

    @Before
    fun open() {
        // Set before every test and before openStore, so the holder refers to the Application that
        // Robolectric made for the current test.
        AppContextHolder.appContext = RuntimeEnvironment.getApplication()
        if (!opened) {
            DatabaseManager.openStore(dir, "app")
            opened = true
        }
    }

    @Test
    fun newWordIsAddedFoundDeletedAndKeptAfterReopen() {
        // saveWord returns a positive number for each saved word. Two words are saved so that one
        // can be deleted and the other checked after the reopen.
        assertTrue(NewWordStore.saveWord(NewWord("en", "hello")) > 0)
        assertTrue(NewWordStore.saveWord(NewWord("en", "world")) > 0)
        // The lookup uses "Hello" against the stored "hello" with false as the second argument,
        // while deleteWordByText below passes true with the exact text.
        assertEquals("hello", NewWordStore.findWord("Hello", false)?.word)
        assertTrue(NewWordStore.deleteWordByText("world", true))
        assertNull(NewWordStore.findWord("world", true))

        // Closing the box store and opening the same folder again shows what reached disk: the
        // list must hold "hello" alone, so the deleted "world" stays gone.
        DatabaseManager.getBoxStore().close()
        DatabaseManager.openStore(dir, "app")
        assertEquals(listOf("hello"), DatabaseManager.getNewWordBox().all.map { it.word })
    }

    @Test
    fun downloadedCoursesAreThoseWithAFinishedEpisode() {
        // Two courses, c1 and c2, each get one episode. c1's has download status 0 and c2's has
        // status 1, and only c2 is expected back, so status 1 counts as finished here.
        listOf("c1", "c2").forEach { EnttResourceDB.create(EnttResource().apply { objectId = it }) }
        // Each episode is saved and its course recounted as a finished download does (FuncExt).
        for ((course, status) in listOf("c1" to 0, "c2" to 1)) {
            EnttResourceSubFileDB.createOrUpdate(EnttResourceSubFile("ep", course, "a-$course").apply { downloadStatus = status })
            EnttResourceDB.updateSuccessCount(course)
        }
        assertEquals(listOf("c2"), EnttResourceDB.queryHaveSuccessFile().map { it.objectId })
    }

    @Test
    fun framesOfOneSubtitleComeOrderedByStartTime() {
        // Each frame lasts 900 ms from its start and holds one line naming that start, so 1000
        // gives a frame from 1000 to 1900 with the text "at 1000".
        fun frames(vararg starts: Int) = starts.map { SubTitleFrame(it, it + 900, mutableListOf(SubTitleFrameLine("at $it", null)), 0) }
        SubTitleFrameStore.saveFrames("/subs/a.srt", frames(3000, 1000, 2000))
        // This uri begins with the first one's text, and its frame at 500 must not join the first
        // file's list. That list is saved as 3000, 1000, 2000 and expected as 1000, 2000, 3000.
        SubTitleFrameStore.saveFrames("/subs/a.srt.bak", frames(500))
        assertEquals(listOf(1000, 2000, 3000), SubTitleFrameStore.findFrames("/subs/a.srt").map { it.startTime })
    }

    @Test
    fun aFolderDeletedOrRenamedLeavesTheFolderWhoseNameItBeginsAlone() {
        // Each file gets one frame whose line text is its own uri, so a frame's text shows which
        // file it was first saved under.
        fun save(uri: String) = SubTitleFrameStore.saveFrames(uri, listOf(SubTitleFrame(0, 900, mutableListOf(SubTitleFrameLine(uri, null)), 0)))
        listOf("/d/a/x.srt", "/d/ab/y.srt", "/r/a/x.srt", "/r/ab/y.srt").forEach(::save)

        // The folder /d/a must go while /d/ab, whose path begins with the same characters, stays.
        // In the same way /r/a becomes /r/c while /r/ab keeps its name.
        SubTitleFrameStore.deleteFramesInFolder("/d/a")
        SubTitleFrameStore.renameFolder("/r/a", "/r/c")

        assertEquals(0, SubTitleFrameStore.findFrames("/d/a/x.srt").size)
        assertEquals(listOf("/d/ab/y.srt"), SubTitleFrameStore.findFrames("/d/ab/y.srt").map { it.lines!![0].text })
        // The index store also keeps the sibling folder's file after the delete.
        assertEquals("/d/ab/y.srt", SubTitleFrameIndexStore.findByUri("/d/ab/y.srt")?.uri)
        // Under the new path /r/c/x.srt the frame still carries its old uri /r/a/x.srt as text,
        // which shows it is the same frame, now found by the new path.
        assertEquals(listOf("/r/a/x.srt"), SubTitleFrameStore.findFrames("/r/c/x.srt").map { it.lines!![0].text })
        assertEquals(listOf("/r/ab/y.srt"), SubTitleFrameStore.findFrames("/r/ab/y.srt").map { it.lines!![0].text })
    }
}
