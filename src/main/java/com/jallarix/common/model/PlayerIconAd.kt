/*
 * Holds an ad's icon, text, text colour and link, all nullable. The no-argument constructor leaves
 * every field null.
 */
package com.jallarix.common.model

class PlayerIconAd {
    var icon: String? = null
    var text: String? = null
    var textColor : String? = null
    var url: String? = null
    constructor() {}

    constructor(icon: String?, text: String?, textColor: String?, url: String?) {
        this.icon = icon
        this.text = text
        this.textColor = textColor
        this.url = url
    }
}
