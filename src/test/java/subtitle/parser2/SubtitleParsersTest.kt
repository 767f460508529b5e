package subtitle.parser2

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import subtitle.model.SubtitleCue
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SubtitleParsersTest {
    @get:Rule
    val folder = TemporaryFolder()

    private fun write(name: String, text: String): File = folder.newFile(name).apply { writeText(text) }

    private fun times(doc: SubtitleDocument) = doc.cues.map { it.header.totalMillis to it.footer.totalMillis }

    private fun texts(doc: SubtitleDocument) = doc.cues.map { (it as SubtitleCue).joinLines() }

    @Test
    fun srtFileGivesCuesWithTimesAndCleanText() {
        val file = write("a.srt", "1\n00:00:01,500 --> 00:00:03,000\n<i>Hello</i> there\n[NOTE:]a<br>b\n\n" +
                "2\n00:01:02,000 --> 00:01:04,250\n{\\an8}Second line\nand more\n")
        val doc = file.inputStream().use { SrtParser("utf-8").parse(it) }

        assertEquals(listOf(1500L to 3000L, 62000L to 64250L), times(doc))
        assertEquals(listOf("Hello there", "Second line\nand more"), texts(doc))
        assertEquals("a\nb", (doc.cues[0] as SubtitleCue).note)
        assertEquals("2", (doc.cues[1] as SubtitleCue).cueId)
    }

    @Test
    fun vttFileGivesNumberedCues() {
        val file = write("a.vtt", "WEBVTT\n\n00:00.250 --> 00:02.000\nFirst\n\n00:00:03.000 --> 00:00:04.000\nSecond\n")
        val doc = file.inputStream().use { VttParser("utf-8").parse(it) }

        assertEquals(listOf(250L to 2000L, 3000L to 4000L), times(doc))
        assertEquals(listOf("First", "Second"), texts(doc))
        assertEquals(listOf("1", "2"), doc.cues.map { (it as SubtitleCue).cueId })
    }

    @Test
    fun badTimecodesAreZeroOrInvalid() {
        val doc = write("b.srt", "1\nno arrow here\ntext\n\n2\n00:00:xx,000 --> 00:61:00,000\nmore\n")
            .inputStream().use { SrtParser("utf-8").parse(it) }

        assertEquals(listOf(0L to 0L, 0L to 3660000L), times(doc))
        assertTrue(doc.cues[0].header.isValid)
        assertFalse(doc.cues[1].footer.isValid)
    }
}
