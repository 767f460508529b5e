/*
 * Holds the basic dictionary block of a Youdao result: explanations, phonetics and speech values.
 */
package com.jallarix.common.model.translation.net.result

import com.google.gson.annotations.SerializedName

class YoudaoBasic {
  var explains: List<String>? = null

  /**
   * SerializedName binds the hyphenated JSON keys to these underscore fields.
   */
  @SerializedName("us-phonetic")
  var us_phonetic: String = ""

  @SerializedName("us-speech")
  var us_speech: String = ""

  @SerializedName("uk-phonetic")
  var uk_phonetic: String = ""

  @SerializedName("uk-speech")
  var uk_speech: String = ""
}
