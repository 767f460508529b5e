/*
 * Identifies an audio source by URI, with an optional name and cover.
 */
package com.nordetro.model

data class AudioResInfo(val audioUri: String, val audioName: String?, val audioCover: String?) {
    override fun toString(): String = "(audioName=$audioName, audioUri='$audioUri', audioCover=$audioCover)"
}
