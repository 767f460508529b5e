/*
 * Response wrapper whose data holds a list of VipProduct, possibly null.
 */
package com.jallarix.model

open class VipProductResponse : BaseResponseInfo() {
    var data:List<VipProduct>? = null
}
