/*
 * Holds optional lists of player banner ads and popup ads.
 */
package com.nordetro.model

class Ads {
    var nordetroPlayerBanners: List<PlayerBannerAd>? = null
    var popUps: List<PopupAd>? = null
}
