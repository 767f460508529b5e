/*
 * Purchasable VIP product; numbers default to zero, autoRenewal to false, isOpenBuy and text
 * fields to null.
 */
package com.jallarix.model

open class VipProduct {
    var id:Long = 0L
    var vipType = 0
    var price = 0
    var promotionPrice = 0
    var isOpenBuy: Boolean? = null
    var autoRenewal = false
    var periodNum = 0
    var name:String? = null
    var code:String? = null
    var productDesc:String? = null
}
