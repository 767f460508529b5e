package app.download

import java.io.IOException
import java.io.InputStream
import java.nio.ByteBuffer
import java.nio.charset.CharacterCodingException
import java.nio.charset.CodingErrorAction

/**
 * Guesses a text file's charset from its first bytes: a byte-order mark, else UTF-8 when the bytes
 * decode as UTF-8, else GBK (the usual charset of Chinese subtitle files). The stream is marked
 * before reading and reset afterwards, so it must support mark.
 */
object EncodingDetector {
    private const val SAMPLE = 64 * 1024

    @Throws(IOException::class)
    fun detect(input: InputStream?): String {
        if (input == null || !input.markSupported()) return "UTF-8"
        input.mark(SAMPLE + 1)
        val buf = ByteArray(SAMPLE)
        var n = 0
        while (n < SAMPLE) {
            val r = input.read(buf, n, SAMPLE - n)
            if (r < 0) break
            n += r
        }
        input.reset()
        return detect(buf, n)
    }

    fun detect(bytes: ByteArray, length: Int): String {
        fun b(i: Int) = if (i < length) bytes[i].toInt() and 0xFF else -1
        if (b(0) == 0xEF && b(1) == 0xBB && b(2) == 0xBF) return "UTF-8"
        if (b(0) == 0xFF && b(1) == 0xFE) return "UTF-16LE"
        if (b(0) == 0xFE && b(1) == 0xFF) return "UTF-16BE"
        // A multi-byte character cut at the end of the sample is not counted against UTF-8.
        var end = length
        while (end > 0 && length - end < 3 && (bytes[end - 1].toInt() and 0xC0) == 0x80) end--
        if (end > 0 && (bytes[end - 1].toInt() and 0xC0) == 0xC0) end--
        return try {
            Charsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                .onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(bytes, 0, end))
            "UTF-8"
        } catch (e: CharacterCodingException) {
            "GBK"
        }
    }
}
