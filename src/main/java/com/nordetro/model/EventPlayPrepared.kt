/*
 * Data class holding only a PlayInfo, compared and copied by that field.
 */
package com.nordetro.model

data class EventPlayPrepared(val playInfo: PlayInfo)
