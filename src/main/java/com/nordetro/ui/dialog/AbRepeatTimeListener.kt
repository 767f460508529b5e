/*
 * Callback that receives a chosen start and end time as integers.
 */
package com.nordetro.ui.dialog

interface AbRepeatTimeListener {
    fun onSelectTime(startTime: Int, endTime: Int)
}
