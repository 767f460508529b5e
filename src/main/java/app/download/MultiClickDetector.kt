/*
 * Calls onMultiClickTriggered when num clicks come in a chain, each within 1000 ms of the one
 * before it, then starts counting again.
 */
package app.download

abstract class MultiClickDetector(val num: Int) {

    private var lastClickTime: Long = 0
    private var clickCount: Int = 0

    fun onClick() {
        val currentTime = System.currentTimeMillis()
        // Example with num 3: clicks at 0, 400 and 900 ms count 1, 2, 3 and trigger. A gap of 1000
        // ms or more resets the count to 1.
        if (currentTime - lastClickTime < 1000) { // 1秒内
            clickCount++
            if (clickCount == num) {
                onMultiClickTriggered()
                clickCount = 0
            }
        } else {
            clickCount = 1
        }
        lastClickTime = currentTime
    }

    abstract fun onMultiClickTriggered()
}
