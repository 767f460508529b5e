/*
 * Common response envelope with result, code and message. isSuccess is true only when res equals
 * 1. newErrorResponseInfo builds a failure with res 0, code -777 and the given message.
 */
package com.jallarix.model

open class BaseResponseInfo() {

    var res: Int? = null

    var code: Int? = null

    var msg: String? = null


    val isSuccess: Boolean
        get() = res != null && res == 1

    override fun toString(): String {
        return "BaseResponseInfo(res=$res, code=$code, msg=$msg)"
    }

    companion object {

        fun newErrorResponseInfo(error: String): BaseResponseInfo {
            val responseInfo = BaseResponseInfo()
            responseInfo.res = 0
            responseInfo.code = -777
            responseInfo.msg = error
            return responseInfo
        }
    }
}
