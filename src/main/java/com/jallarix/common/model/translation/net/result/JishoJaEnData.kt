/*
 * Holds one Jisho dictionary entry; senses stays null until parsing fills it.
 */
package com.jallarix.common.model.translation.net.result

class JishoJaEnData {
  var senses : Array<JishoJaEnDataSense> ?= null
}
