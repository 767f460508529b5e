/*
 * Wraps the server reply that carries the app configuration in data.
 */
package com.jallarix.model

class JallarixAppConfigResponse : BaseResponseInfo() {
    var data: JallarixAppConfig? = null
}
