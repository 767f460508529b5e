package com.nordetro.model

/**
 * 当前播放器改变
 */
class EventCurrentPlayerChanged
