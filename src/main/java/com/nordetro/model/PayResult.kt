package com.nordetro.model

/**
 * Alipay's answer to PayTask.payV2: the map's "resultStatus" ("9000" paid, "8000" pending, any
 * other value failed) and "memo"; a missing status reads as null, a missing memo as "".
 */
class PayResult(rawResult: Map<String, String>) {
    private val resultStatus: String? = rawResult["resultStatus"]
    private val memo: String = rawResult["memo"] ?: ""

    fun getResultStatus(): String? = resultStatus

    fun getMemo(): String = memo
}
