/*
 * A callback interface that hands one chosen SubTitleFrame back to its caller.
 */
package com.nordetro.ui.dialog

import com.jallarix.common.model.SubTitleFrame

interface SubTitleFrameSearchListener {
    fun onSelected(data: SubTitleFrame)
}
