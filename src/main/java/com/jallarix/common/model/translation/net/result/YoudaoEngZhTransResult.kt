package com.jallarix.common.model.translation.net.result

import com.google.gson.annotations.SerializedName
import com.jallarix.common.model.translation.NetTranslation

/*
{
	"translation": ["外貌;外观 | 样子 | 出现;落户"],
	"basic": {
		"us-phonetic": "əˈpɪrəns",
		"phonetic": "ə'pɪrəns",
		"uk-phonetic": "ə'pɪərəns",
		"explains": ["n. 外貌;外观", "n. 样子,外貌,外观", "n. (突然)出现", "n. 就要到来(或变化)的迹象,感觉", "n. (去现场)", "vi. 出现", "vi. 落户", "vi. 看来,似乎", "vi. 露面", "vi. 申请,出庭"]
	},
	"web": [{
			"value": ["外观", "外貌", "外表"],
			"key": "Appearance"
		},
		{
			"value": ["款式", "规格", "式样"],
			"key": "Semblance"
		},
		{
			"value": ["现身", "出面", "出场"],
			"key": "film appearance"
		}
	],
	"query": "appearance",
	"errorCode": 0
}
*/

class YoudaoEngZhTransResult {
  var query: String = ""
  @SerializedName("translation")
  var translation_2: List<String>? = null

  var basic: YoudaoBasic? = null
  var webdict: YoudaoUrl? = null
  var errorCode: String = ""
  var speakUrl: String? = ""
  var tSpeakUrl: String? = ""

  fun getTranslation(): NetTranslation? {
    // Only errorCode "0" counts as success. With neither basic nor translation there is nothing to
    // show.
    if (errorCode != "0" || (basic == null && translation_2.isNullOrEmpty())) {
      return null
    }
    // The direction is fixed as English to Chinese.
    val translation = NetTranslation(this, "en", "zh")
    if (translation.isValid()) {
      return translation
    }
    return null
  }
}
