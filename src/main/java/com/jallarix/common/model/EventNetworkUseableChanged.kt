/*
 * Holds the previous and current network-usable flags; two instances are equal only when both
 * flags match.
 */
package com.jallarix.common.model

data class EventNetworkUseableChanged(
    val lastNetworkUseable: Boolean,
    val currentNetworkUseable: Boolean
)
