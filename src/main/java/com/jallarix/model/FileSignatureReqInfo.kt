/*
 * Request describing a file to upload; dirName is set after construction.
 */
package com.jallarix.model

class FileSignatureReqInfo(
    val fileName:String,
    val fileSize: Long,
    val md5:String?
){
    var dirName:String = ""
}
