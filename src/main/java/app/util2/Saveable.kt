/*
 * Functional interface that writes something to a given output stream and returns a Boolean.
 */
package app.util2

import java.io.OutputStream

fun interface Saveable {
    fun save(outStream: OutputStream): Boolean
}
