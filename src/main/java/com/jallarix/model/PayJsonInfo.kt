/*
 * Payment request of channel and product id, both zero when built empty.
 */
package com.jallarix.model

class PayJsonInfo {
    var payChannel:Int = 0
    var productId:Long = 0L

    constructor()
    constructor(payChannel: Int, productId: Long) : this() {
        this.payChannel = payChannel
        this.productId = productId
    }
}
