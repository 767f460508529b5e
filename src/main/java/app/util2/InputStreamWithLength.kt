/*
 * Pairs a possibly null input stream with a length value.
 */
package app.util2

import java.io.InputStream

data class InputStreamWithLength(val inputStream: InputStream?, val length: Long)
