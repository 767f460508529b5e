/*
 * Pairs an EnttResourceSubFile with a Float progress; no range is checked here.
 */
package com.nordetro.model

import com.jallarix.common.model.EnttResourceSubFile

data class EventSubFileDownloadProgress(
        val file: EnttResourceSubFile,
        val progress: Float
)
