/*
 * Pairs a PlayInfo with an Int restricted by the PlayRecycleMode annotation.
 */
package com.nordetro.model

import com.jallarix.common.model.PlayRecycleMode

data class EventPlayRecycleModeChanged(val playInfo: PlayInfo, @PlayRecycleMode val playRecycleMode: Int)
