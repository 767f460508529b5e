/*
 * Callback that receives a selected SubTitleFrame.
 */
package app.ui

import com.jallarix.common.model.SubTitleFrame

interface SubTitleFrameListener {
    fun onFrameSelected(frame: SubTitleFrame)
}
