package com.jallarix.common.model

/** Posted by the word dialogs when they cover the player; the player page pauses playback. */
class EventPauseVideoBecauseCover
