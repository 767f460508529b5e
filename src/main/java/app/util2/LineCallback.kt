/*
 * A single-method interface that receives one line of text per call.
 */
package app.util2

fun interface LineCallback {
    fun onLine(line: String)
}
