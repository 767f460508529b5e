/*
 * Writes small subtitle files into a fresh temporary folder for each test and feeds them to
 * SubtitleLoader.load. The frames it returns are compared as triples of start ms, end ms and the
 * frame's lines joined by "|". The file's extension picks the format: .srt, .vtt and .lrc are
 * parsed, a .txt file gives no frames, and a missing file gives an empty list rather than an
 * error.
 */
package subtitle.parser

import com.jallarix.common.model.SubTitleFrame
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SubtitleLoaderTest {
    @get:Rule
    val folder = TemporaryFolder()

    private fun load(name: String, text: String): List<SubTitleFrame> =
        SubtitleLoader.load(folder.newFile(name).apply { writeText(text) }.absolutePath, null)

    /**
     * The !! fails the test if a frame has no lines list. A "|" in the result would mean two line
     * objects, while text lines within one cue come back as a single line holding "\n".
     */
    private fun frames(list: List<SubTitleFrame>) = list.map { Triple(it.startTime, it.endTime, it.lines!!.joinToString("|") { l -> l.text }) }

    @Test
    fun srtFileGivesFramesWithTimesTextAndNote() {
        // 00:01:02,000 is 62000 ms. The <i> and {\an8} markup is stripped from the text, and the
        // [NOTE:] line becomes the frame's note, with <br> turned into a newline, rather than a
        // text line.
        val list = load("a.srt", "1\n00:00:01,500 --> 00:00:03,000\n<i>Hello</i> there\n[NOTE:]a<br>b\n\n" +
                "2\n00:01:02,000 --> 00:01:04,250\n{\\an8}Second line\nand more\n\n" +
                "3\n00:00:05,000 --> 00:61:00,000\nout of range\n")

        // The third cue's end time is not valid, so it is dropped.
        assertEquals(listOf(Triple(1500, 3000, "Hello there"), Triple(62000, 64250, "Second line\nand more")), frames(list))
        assertEquals("a\nb", list[0].note)
    }

    @Test
    fun srtLineWithBothTagsAndEffectsShowsOnlyItsText() {
        assertEquals(listOf(Triple(0, 1000, "Hi there")), frames(load("b.srt", "1\n00:00:00,000 --> 00:00:01,000\n{\\an8}<i>Hi</i> there\n")))
    }

    @Test
    fun vttFileGivesFrames() {
        // VTT times may leave out the hour, so 00:00.250 is 250 ms. The |br| marker in the text
        // becomes a space within one line.
        val list = load("a.vtt", "WEBVTT\n\n00:00.250 --> 00:02.000\nFirst\n\n00:00:03.000 --> 00:00:04.000\nSecond|br|half\n")

        assertEquals(listOf(Triple(250, 2000, "First"), Triple(3000, 4000, "Second half")), frames(list))
    }

    @Test
    fun lrcLinesEndWhereTheNextBegins() {
        // The 500 ms offset moves each time earlier: 1.50 s becomes 1000, 4.25 s becomes 3750 and
        // 9.00 s becomes 8500. The [00:00.00] title line gives no frame, while a line with two
        // stamps gives one frame per stamp. Frames come out sorted by time, and each one ends
        // where the next begins.
        val list = load("a.lrc", "[ti:Song]\n[offset:500]\n[00:00.00]title\n[00:01.50][00:09.00]Hi\n[00:04.25]There\n")

        // Times shift by -500 ms; the last line lasts five seconds.
        assertEquals(listOf(Triple(1000, 3750, "Hi"), Triple(3750, 8500, "There"), Triple(8500, 13500, "Hi")), frames(list))
        // A single timed lyric after the title lasts five seconds too.
        assertEquals(listOf(Triple(2000, 7000, "Only")), frames(load("b.lrc", "[00:00.00]title\n[00:02.00]Only\n")))
    }

    @Test
    fun unknownExtensionOrMissingFileGivesNoFrames() {
        assertEquals(0, load("a.txt", "1\n00:00:01,000 --> 00:00:02,000\nx\n").size)
        // A missing file gives an empty list for .srt and .ass alike.
        assertEquals(0, SubtitleLoader.load(folder.root.absolutePath + "/none.srt", null).size)
        assertEquals(0, SubtitleLoader.load(folder.root.absolutePath + "/none.ass", null).size)
    }
}
