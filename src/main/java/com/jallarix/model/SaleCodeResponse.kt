/*
 * Response wrapper carrying one SaleCodeInfo in data, possibly null.
 */
package com.jallarix.model

class SaleCodeResponse : BaseResponseInfo() {
    var data:SaleCodeInfo? = null
}
