/*
 * Formats bytes as two-digit lowercase hex, joined with no separator.
 */
package app.util2

fun byteToHex(b: Byte): String {
    return String.format("%02x", b)
}

fun ByteArray.toHexString(): String { // this: ByteArray
    return this.joinToString("") { b -> byteToHex(b) }
}
