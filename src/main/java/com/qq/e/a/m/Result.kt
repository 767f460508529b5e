/*
 * Callback receiving either a T result or a failure message.
 */
package com.qq.e.a.m

interface Result<in T> {

    fun onResult(result: T)

    fun onFailed(error: String?)
}
