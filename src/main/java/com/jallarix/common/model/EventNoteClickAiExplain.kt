/*
 * Plain class, not a data class, so two instances with the same frame compare unequal.
 */
package com.jallarix.common.model

class EventNoteClickAiExplain(
    val frame: SubTitleFrame
)
