/*
 * Payment order outcome: channel code, order string and order number.
 */
package com.jallarix.model

open class VipResult {
    var payChannel = 0
    var orderStr:String? = null
    var orderNo:String? = null
}
