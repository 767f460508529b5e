/*
 * Holds a single success flag; plain class, so instances compare by identity.
 */
package com.nordetro.model

class EventWeixinPayResult(
        val isSuccess: Boolean
)
