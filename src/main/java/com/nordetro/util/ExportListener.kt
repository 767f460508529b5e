/*
 * Declares a callback that receives export progress as an integer.
 */
package com.nordetro.util

interface ExportListener {
    fun onProgress(progress: Int)
}
