package com.jallarix.common.model

/** One step of the speed loop: the speed, its index and the number of speeds. */
data class LoopSpeed(val speed: Float, val index: Int, val total: Int) {
    /** The loop is finished on the last speed. */
    val isFinished: Boolean get() = index >= total - 1
}
