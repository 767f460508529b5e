package app.util2

import java.io.OutputStream

interface Saveable {
    /**
     * Writes this object to outStream and returns whether that succeeded.
     */
    fun save(outStream: OutputStream): Boolean
}
