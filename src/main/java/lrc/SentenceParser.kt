package lrc

import java.io.InputStream

/**
 * The sentences of an LRC file in time order; offset is the amount to add to each time and endTime
 * the length the file gives (0 when it gives none).
 */
class SentenceList(val sentenceList: List<Sentence>, val offset: Long, val endTime: Long)

/**
 * Parser of LRC lyric files: "[mm:ss.xx]text" lines (a line may carry several time tags), with the
 * [offset:ms] and [length:mm:ss] tags.
 */
object SentenceParser {
    private val timeTag = Regex("""\[(\d+):(\d+)(?:[.:](\d+))?]""")
    private val infoTag = Regex("""^\[(offset|length):\s*([^\]]*)]""", RegexOption.IGNORE_CASE)

    fun parse(input: InputStream?, encode: String): SentenceList {
        val sentences = ArrayList<Sentence>()
        var offset = 0L
        var endTime = 0L
        input?.bufferedReader(charset(encode))?.forEachLine { raw ->
            val line = raw.trim()
            val info = infoTag.find(line)
            if (info != null) {
                val value = info.groupValues[2].trim()
                if (info.groupValues[1].equals("offset", true)) {
                    // A positive LRC offset shows the lines earlier.
                    offset = -(value.toLongOrNull() ?: 0L)
                } else {
                    endTime = timeTag.find("[$value]")?.let { toMillis(it) } ?: 0L
                }
                return@forEachLine
            }
            val tags = timeTag.findAll(line).toList()
            if (tags.isEmpty()) return@forEachLine
            val text = line.substring(tags.last().range.last + 1).trim()
            tags.forEach { sentences += Sentence(toMillis(it), text) }
        }
        return SentenceList(sentences.sortedBy { it.time }, offset, endTime)
    }

    private fun toMillis(tag: MatchResult): Long {
        val (minutes, seconds, fraction) = tag.destructured
        // Fractions of two digits are hundredths, of three thousandths.
        val millis = if (fraction.isEmpty()) 0L else fraction.padEnd(3, '0').take(3).toLong()
        return (minutes.toLong() * 60 + seconds.toLong()) * 1000 + millis
    }
}
