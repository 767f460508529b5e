package app.util2

/**
 * This receives text one line at a time through onLine.
 */
interface LineCallback {
    fun onLine(line: String)
}
