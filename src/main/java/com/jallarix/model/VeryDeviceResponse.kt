/*
 * Response wrapper with an integer data value, also printed by toString.
 */
package com.jallarix.model

class VeryDeviceResponse : BaseResponseInfo() {
    var data:Int? = null

    override fun toString(): String {
        return "VeryDeviceResponse(data=$data, super=${super.toString()})"
    }
}
