/*
 * Compares two nullable names character by character after lowercasing, null counting as empty,
 * and compares whole digit runs as numbers.
 */
package media

/** Orders names the way people read them: case-insensitive, digit runs by their value ("2" before "10"). */
class SortKey(private val text: String?) : Comparable<SortKey> {
    override fun compareTo(other: SortKey): Int {
        val a = text?.lowercase() ?: ""
        val b = other.text?.lowercase() ?: ""
        var i = 0
        var j = 0
        while (i < a.length && j < b.length) {
            if (a[i].isDigit() && b[j].isDigit()) {
                val si = i; val sj = j
                while (i < a.length && a[i].isDigit()) i++
                while (j < b.length && b[j].isDigit()) j++
                val na = a.substring(si, i).trimStart('0')
                val nb = b.substring(sj, j).trimStart('0')
                val c = if (na.length != nb.length) na.length - nb.length else na.compareTo(nb)
                if (c != 0) return c
            } else {
                if (a[i] != b[j]) return a[i] - b[j]
                i++; j++
            }
        }
        // One string is used up, and the one with more left sorts later, so "a" comes before "ab".
        return (a.length - i) - (b.length - j)
    }
}
