/*
 * Event carrying an AndroidAppConfig that has changed.
 */
package com.nordetro.model

import com.jallarix.model.AndroidAppConfig

data class EventAppConfigChanged(val appConfig: AndroidAppConfig)
