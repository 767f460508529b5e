package app.database

import app.util2.AppContextHolder
import com.nordetro.db.PlayRecordDB
import com.nordetro.logic.BoxStoreManager
import com.nordetro.model.PlayRecord
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.nio.file.Files

/** The app's stores over the ObjectBox stand-in, opened as the app's init functions open them. */
// The stores are opened here as NordetroApplication opens them; the plain Application keeps the test apart from it.
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class DataStoresTest {
    companion object {
        // The store objects keep the box they first got, so all tests share one store folder.
        private val dir = Files.createTempDirectory("stores").toFile().path
        private var opened = false
    }

    @Before
    fun open() {
        AppContextHolder.appContext = RuntimeEnvironment.getApplication()
        if (!opened) {
            BoxStoreManager.init(dir, "nordetro")
            opened = true
        }
    }

    @Test
    fun playRecordKeepsTheLastResumePosition() {
        assertTrue(PlayRecordDB.createOrUpdate(PlayRecord("file:///a.mp3", 1500, 60000)))
        assertTrue(PlayRecordDB.createOrUpdate(PlayRecord("file:///b.mp3", 9000, 30000)))
        assertTrue(PlayRecordDB.createOrUpdate(PlayRecord("file:///a.mp3", 42000, 60000)))
        assertEquals(42000L, PlayRecordDB.queryByAudioUri("file:///a.mp3")?.currentTime)
        assertEquals(9000L, PlayRecordDB.queryByAudioUri("file:///b.mp3")?.currentTime)
        assertEquals(2L, PlayRecordDB.playRecordBox.count())
    }
}
