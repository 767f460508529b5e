/*
 * Hands out numbers 1 to 10000 in a cycle; synchronization keeps concurrent callers from getting
 * the same number within one cycle.
 */
package app.util2

object SequenceCounter {
    private var counter: Int = 0

    @Synchronized
    operator fun next(): Int {
        // Wraps back to 1 after 10000
        if (counter + 1 > 10000) {
            counter = 1
        } else {
            counter++
        }

        return counter
    }
}
