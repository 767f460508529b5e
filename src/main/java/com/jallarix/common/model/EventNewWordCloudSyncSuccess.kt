package com.jallarix.common.model

/** Posted by NewWordCloudSync when a new-word sync has finished. */
class EventNewWordCloudSyncSuccess
