/*
 * Callback for a task that reports fractional progress, then success or an error whose message may
 * be omitted.
 */
package com.jallarix.common.model

interface ProgressListener {
    fun onError(errorInfo: String? = null)
    fun onProgress(progress: Float)
    fun onSuccess()
}
