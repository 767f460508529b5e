package com.jallarix.common.model.translation.net.result

import com.jallarix.common.model.translation.NetTranslation

/* Jisho Json 结构
{
	"meta": {
		"status": 200
	},
	"data": [
		{
			"slug": "犬",
			"is_common": null,
			"tags": [],
			"jlpt": [],
			"japanese": [
				{
					"word": "犬",
					"reading": "いぬ"
				}
			],
			"senses": [
				{
					"english_definitions": ["dog"],
					"parts_of_speech": ["Noun"],
					"links": [],
					"tags": [],
					"restrictions": [],
					"see_also": [],
					"antonyms": [],
					"source": [],
					"info": []
				}
			],
			"attribution": {
				"jmdict": true,
				"jmnedict": false,
				"dbpedia": false
			}
		},
		{
			"slug": "犬",
			"is_common": null,
			"tags": [],
			"jlpt": [
				"jlpt-n3"
			],
			"japanese": [
				{
					"word": "犬",
					"reading": "けん"
				}
			],
			"senses": [
				{
					"english_definitions": ["dog"],
					"parts_of_speech": ["Noun"],
					"links": [],
					"tags": [],
					"restrictions": [],
					"see_also": [],
					"antonyms": [],
					"source": [],
					"info": []
				}
			],
			"attribution": {
				"jmdict": true,
				"jmnedict": false,
				"dbpedia": false
			}
		},
	]
}
*/

class JishoJaEnTransResult {
  var query: String = ""
  var data: Array<JishoJaEnData>? = null

  fun getTranslation(): NetTranslation? {
    // Only the first entry's first sense is checked. Null or empty definitions there give null,
    // even if later entries have some.
    if (data?.firstOrNull()?.senses?.firstOrNull()?.english_definitions.isNullOrEmpty()) {
      return null
    }

    // NetTranslation can still reject the result, so isValid makes the final decision.
    val translation = NetTranslation(this)
    if (translation.isValid()) {
      return translation
    }
    return null
  }
}
