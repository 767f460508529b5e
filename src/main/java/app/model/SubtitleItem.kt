package app.model

/** One cue read by app.parser.SubtitleParser: times in ms, plain text and its HTML form. */
class SubtitleItem {
    var start = 0
    var end = 0
    var text: String? = null
    var html: String? = null
    /** How sure the reader is of the text (0-1); kept first when cues are merged. */
    var confidence = 0f
    /** Quality code; the parser sets none, so items count as usable (400 and up). */
    var code = 1000

    val duration: Int get() = end - start
}
