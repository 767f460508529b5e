/*
 * Calls onThirdClickTriggered once onClick runs three times, each call under 1000 ms after the one
 * before. The count then starts again.
 */
package com.nordetro.util

abstract class ThirdClickListener {

    private var lastClickTime: Long = 0
    private var clickCount = 0

    open fun onClick() {
        val currentTime = System.currentTimeMillis()
        // A gap of 1000 ms or more restarts the count at 1.
        if (currentTime - lastClickTime < 1000) {
            clickCount++
            if (clickCount == 3) {
                onThirdClickTriggered()
                clickCount = 0
            }
        } else clickCount = 1
        lastClickTime = currentTime
    }

    abstract fun onThirdClickTriggered()
}
