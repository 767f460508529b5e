/*
 * Response wrapper whose data field carries one FileInfo, or null.
 */
package com.jallarix.model

open class FileInfoResponse : BaseResponseInfo() {
    var data:FileInfo? = null
}
