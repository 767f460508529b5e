/*
 * Carries the EnttResourceSubFile that downloaded successfully; equality follows the file's
 * equals.
 */
package com.nordetro.model

import com.jallarix.common.model.EnttResourceSubFile

data class EventSubFileDownloadSuccess(
        val file: EnttResourceSubFile
)
