/*
 * Mutable holder for a market entry's title, description, url, icon and on flag. The full
 * constructor delegates to the empty one and then fills all five fields.
 */
package com.jallarix.common.model

class MarketInfo {
    var title: String? = null
    var description: String? = null
    var url: String? = null
    var icon: String? = null
    var on: Boolean?=null

    constructor(
        title: String?,
        description: String?,
        url: String?,
        icon: String?,
        on:Boolean?
    ) : this() {
        this.title=title
        this.description=description
        this.url=url
        this.icon=icon
        this.on=on
    }

    constructor()
}
