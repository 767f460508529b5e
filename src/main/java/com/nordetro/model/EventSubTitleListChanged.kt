/*
 * Pairs PlayInfo with SubTitleFrame lines; the list is kept by reference, not copied.
 */
package com.nordetro.model

import com.jallarix.common.model.SubTitleFrame

data class EventSubTitleListChanged(
        val playInfo: PlayInfo,
        val listLines: List<SubTitleFrame>
)
