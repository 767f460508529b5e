/*
 * Upload answer: whether the file exists, upload URL and headers, and access info.
 */
package com.jallarix.model

class FileSignatureInfo {
    var exists:Boolean? = null
    var uploadHeaders: Map<String,String>? = null
    var uploadUrl:String? = null
    var fileAccess:FileInfo? = null

}
