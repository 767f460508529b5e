/*
 * Callback that reports either a typed success value or a failure.
 */
package com.jallarix.common.model

interface HttpResult<T> {
    fun onSuccess(result: T);

    fun onFail(error: String? = null, e: Exception? = null)
}
