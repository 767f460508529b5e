/*
 * Response wrapper carrying one FileSignatureInfo in data, null when absent.
 */
package com.jallarix.model

open class FileSignatureInfoResponse : BaseResponseInfo() {
    var data:FileSignatureInfo? = null
}
