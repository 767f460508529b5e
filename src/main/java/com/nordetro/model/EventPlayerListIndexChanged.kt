/*
 * Wraps a PlayController reference; as a plain class, equality is by identity.
 */
package com.nordetro.model

import com.nordetro.util.player.PlayController

class EventPlayerListIndexChanged(
        val playController: PlayController
)
