/*
 * Carries the EnttResourceSubFile whose download started; equality follows that file's equals.
 */
package com.nordetro.model

import com.jallarix.common.model.EnttResourceSubFile

data class EventSubFileDownloadStart(
        val file: EnttResourceSubFile
)
