/*
 * Wraps either data or an error message, built through the two factory methods.
 */
package com.jallarix.common.model

class ResultInfo<T> {
    //错误信息
    var error: String? = null
    var data: T? = null
    /**
     * Success depends only on data being non-null, so a success info built with a null value
     * reports failure.
     */
    fun isSuccess(): Boolean {
        return data != null
    }

    companion object {
        fun <T> newErrorInfo(error: String): ResultInfo<T> {
            val info = ResultInfo<T>()
            info.error = error
            return info
        }

        fun <T> newSuccessInfo(data: T): ResultInfo<T> {
            val info = ResultInfo<T>()
            info.data = data
            return info
        }
    }
}
