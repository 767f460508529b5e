/*
 * Does nothing when run; it is the cancel action while no AB repeat range is set.
 */
package com.nordetro.ui.activity

object NoOpRunnableSetup : Runnable {
    override fun run() {

    }
}
