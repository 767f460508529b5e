package com.jallarix.model

import ext.orZero

class SaleCodeInfo {
    var code:String? = null
    // expiry as a Unix timestamp in seconds; 0 means the code never expires
    var expireDate:Int? = null
    var name:String? = null

    /**
     * A null or blank code is never valid; for example, expireDate 5 stays valid through 5000 ms.
     */
    fun isValid():Boolean = !(code ?: "").isBlank()
        && (expireDate.orZero().toInt() == 0 ||  System.currentTimeMillis() <= expireDate.orZero().toLong() * 1000L)
}
