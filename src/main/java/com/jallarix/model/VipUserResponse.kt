/*
 * Response wrapper carrying one VipUser in data, possibly null.
 */
package com.jallarix.model

open class VipUserResponse : BaseResponseInfo() {
    var data:VipUser? = null
}
