/*
 * Holds a PlayController reference; plain class, so no value-based equals or copy.
 */
package com.nordetro.model

import com.nordetro.util.player.PlayController

class EventPlayerSubtitleUpdated(
        val playController: PlayController
)
