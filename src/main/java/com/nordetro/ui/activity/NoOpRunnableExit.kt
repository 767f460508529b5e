/*
 * Does nothing when run; it is the cancel action while AB repeat is active.
 */
package com.nordetro.ui.activity

object NoOpRunnableExit : Runnable {
    override fun run() {
    }
}
