/*
 * Tracks the one active PlayController and keeps the player service, the saved preference and the
 * event bus in step with it. Reading player drops a controller that reports itself released.
 * Assigning a different controller releases the old one on the main thread and posts
 * EventCurrentPlayerChanged.
 */
package com.nordetro.logic

import com.nordetro.model.EventCurrentPlayerChanged
import com.nordetro.service.PlayerService
import com.nordetro.util.SpUtil
import com.nordetro.util.player.PlayController
import app.util2.EventBusHelper as EventBus
import app.util2.MainThreadUtils
import ext.isTrue

object SubTitlePlayManager {
    @JvmField
    var currentPlayer: PlayController? = null

    private fun releaseController(controller: PlayController?) {
        controller?.releasePlayer()
    }

    var player: PlayController?
        get() {
            val controller = currentPlayer
            if (controller?.isReleased().isTrue()) {
                currentPlayer = null
            }
            return currentPlayer
        }
        set(value) {
            if (currentPlayer != value) {
                val oldController = currentPlayer
                // The old controller is captured first, so the deferred release acts on it and not
                // on the newly assigned value.
                MainThreadUtils.runOnMainThread {
                    releaseController(oldController)
                }
                currentPlayer = value
                EventBus.post(EventCurrentPlayerChanged())
            }
            // This runs even when the same controller is assigned again, so the service start or
            // stop and the save are repeated.
            if (value != null) {
                PlayerService.start()
            } else {
                PlayerService.stop()
            }
            SpUtil.saveCurrentPlayer(value)
        }
}
