/*
 * Wraps a single URL string, used as the webdict field of YoudaoEngZhTransResult.
 */
package com.jallarix.common.model.translation.net.result

class YoudaoUrl {
  var url: String = ""
}
