/*
 * Single-method callback, usable as a Kotlin lambda, that receives one result of type T.
 */
package com.jallarix.common.model

fun interface ResultCallback<T> {
    fun onResult(result: T)
}
