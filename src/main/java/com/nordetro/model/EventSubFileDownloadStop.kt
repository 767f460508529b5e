/*
 * Carries the EnttResourceSubFile whose download stopped; equality follows that file's equals.
 */
package com.nordetro.model

import com.jallarix.common.model.EnttResourceSubFile

data class EventSubFileDownloadStop(
        val file: EnttResourceSubFile
)
