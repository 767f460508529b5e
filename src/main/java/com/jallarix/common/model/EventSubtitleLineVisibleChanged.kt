package com.jallarix.common.model

/** Posted by SpUtil when the subtitle line visibility setting changes. */
class EventSubtitleLineVisibleChanged
