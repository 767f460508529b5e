package app.format

object TimeParser {
    /** "h:mm:ss.cc" (ASS) or "hh:mm:ss,mmm" (SRT) to milliseconds; 0 when it can't be read. */
    @JvmStatic
    fun parseTime(time: String?): Int {
        val parts = time?.trim()?.split(':') ?: return 0
        if (parts.size != 3) return 0
        val sec = parts[2].replace(',', '.').toDoubleOrNull() ?: return 0
        val h = parts[0].toIntOrNull() ?: return 0
        val m = parts[1].toIntOrNull() ?: return 0
        return ((h * 60 + m) * 60 * 1000 + Math.round(sec * 1000)).toInt()
    }
}
