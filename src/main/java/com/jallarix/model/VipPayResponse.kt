/*
 * Response wrapper carrying the VipResult of a payment request in data.
 */
package com.jallarix.model

open class VipPayResponse : BaseResponseInfo() {
    var data:VipResult? = null
}
