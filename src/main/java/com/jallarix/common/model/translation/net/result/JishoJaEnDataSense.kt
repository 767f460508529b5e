/*
 * One meaning of a Jisho entry, holding its English definitions, null until filled.
 */
package com.jallarix.common.model.translation.net.result

class JishoJaEnDataSense {
  var english_definitions: Array<String>? = null
}
