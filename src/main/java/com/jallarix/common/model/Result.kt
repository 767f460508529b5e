/*
 * Generic callback that receives either a value of T, or an error message and an optional
 * throwable.
 */
package com.jallarix.common.model

interface Result<T> {
    fun onResult(result: T)
    fun onError(errorInfo: String?, e: Throwable?)
}
