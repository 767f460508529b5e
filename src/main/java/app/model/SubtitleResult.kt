package app.model

import java.nio.charset.Charset

/** What app.parser.SubtitleParser read from a file. */
class SubtitleResult {
    var charset: Charset? = null
    var format: String? = null
    var items: List<SubtitleItem>? = null
}
