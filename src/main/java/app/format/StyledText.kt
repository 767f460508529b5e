/*
 * Turns ASS-styled subtitle text into plain and HTML forms in one pass, tracking which bold,
 * italic and underline tags are open.
 */
package app.format

object StyledText {
    /**
     * Splits ASS text with override blocks ("{\b1}bold{\b0}") into [plain text, HTML]. Bold, italic
     * and underline switches become <b>, <i>, <u>; other overrides are dropped.
     */
    @JvmStatic
    fun splitTags(styled: String?): Array<String> {
        val plain = StringBuilder()
        val html = StringBuilder()
        val open = ArrayList<Char>()
        val s = styled ?: ""
        var i = 0
        while (i < s.length) {
            val c = s[i]
            // A '{' with no later '}' is kept as ordinary text.
            val close = if (c == '{') s.indexOf('}', i) else -1
            if (close >= 0) {
                Regex("""\\([biu])([01])""").findAll(s.substring(i + 1, close)).forEach { m ->
                    val tag = m.groupValues[1][0]
                    // A switch for a tag that is already open, or a close for one that is not, is
                    // ignored, so "{\b1}{\b1}" emits one <b>.
                    if (m.groupValues[2] == "1" && tag !in open) { open.add(tag); html.append("<$tag>") }
                    if (m.groupValues[2] == "0" && tag in open) { open.remove(tag); html.append("</$tag>") }
                }
                i = close + 1
                continue
            }
            plain.append(c)
            html.append(when (c) { '<' -> "&lt;"; '>' -> "&gt;"; '&' -> "&amp;"; else -> c.toString() })
            i++
        }
        // Closes tags still open at the end, newest first, so "{\i1}a" ends as <i>a</i>.
        open.asReversed().forEach { html.append("</$it>") }
        return arrayOf(plain.toString(), html.toString())
    }
}
