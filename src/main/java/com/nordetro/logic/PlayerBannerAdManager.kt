/*
 * Chooses which player banner ad to show, rotating through ads kept in a name-keyed concurrent map
 * that is loaded on first use from a JSON list in shared preferences and rewritten by saveAds
 * after every change. getAValidDisplayedAd walks all ads from a persisted rotation index, stamps
 * the ad it picks and saves both the ads and the index. handleLink counts taps, and updateAds
 * merges a new list while keeping the recorded state of ads that already exist.
 */
package com.nordetro.logic

import com.nordetro.Time1hour_ms
import app.download.JsonUtil
import app.util2.AppContextHolder
import app.util2.Logger
import app.util2.PrefsUtils
import com.nordetro.model.PlayerBannerAd
import com.nordetro.util.AppUtilExt
import com.nordetro.util.SpUtil
import java.util.concurrent.ConcurrentHashMap

object PlayerBannerAdManager {

    val prefsName = AppContextHolder.appContext.packageName + ".prefs.ad"

    private val adsSpKey = "PlayerBannerAds"
    private val displayIndexSpKey = "PlayerDisplayIndex"

    /**
     * This must stay below prefsName and the key fields, because object properties initialise in
     * declaration order and loadAds would otherwise read with those fields still unset.
     */
    private val adsByName = ConcurrentHashMap<String, PlayerBannerAd>().also {
        loadAds().forEach { ad -> it[ad.name!!] = ad }
    }
    private var displayIndex: Int = loadDisplayIndex()

    fun loadDisplayIndex(): Int = PrefsUtils.getInt(displayIndexSpKey, 0, prefsName)

    fun loadAds(): List<PlayerBannerAd> {
        return ArrayList<PlayerBannerAd>().apply {
            JsonUtil.instance.parseList(PrefsUtils.getString(adsSpKey, "[]", prefsName), PlayerBannerAd::class.java)?.forEach { ad ->
                if (ad.isValid()) add(ad)
            }
        }
    }

    fun saveAds() {
        val adsCache = adsByName.values
        PrefsUtils.putString(adsSpKey, JsonUtil.instance.toJson(adsCache), prefsName)
        Logger.log("PlayerBannerAdManager:  saveAdsToSp = $adsCache")
    }

    fun saveDisplayIndex() {
        PrefsUtils.putInt(displayIndexSpKey, displayIndex, prefsName)
        Logger.log("PlayerBannerAdManager:  saveDisplayIndexToSp = $displayIndex")
    }

    /** 返回一个有效的可以显示的广告 */
    fun getAValidDisplayedAd(): PlayerBannerAd? {
        var displayedAd: PlayerBannerAd? = null

        if (adsByName.isNotEmpty() && SpUtil.getOpenPlayerTimes() > 0) {
            val size = adsByName.size
            val adsCache = ArrayList<PlayerBannerAd>(size).apply {
                addAll(adsByName.values)
            }

            val now = System.currentTimeMillis()

            // Each call visits every ad once; with three ads and displayIndex 4 it visits
            // positions 1, 2 and 0 and leaves displayIndex at 7.
            repeat(size) {
                val ad = adsCache.get(displayIndex++ % size)
                // An ad qualifies only after more than one hour since it was last shown. The last
                // qualifying ad visited is returned, and only that ad is stamped and saved.
                if (ad.isValid() && ad.isCountryValid() && now - ad.lastDisplayTime > Time1hour_ms) {
                    displayedAd = ad
                }
            }

            displayedAd?.let { shownAd ->
                shownAd.displayedCount++
                shownAd.lastDisplayTime = now
                saveAds()
            }

            // The index is saved even when nothing qualified, since the walk still advanced it.
            saveDisplayIndex()
        }

        Logger.log("PlayerBannerAdManager:  this display PlayerBannerAd = $displayedAd")

        return displayedAd
    }

    /** 处理广告的链接 */
    fun handleLink(ad: PlayerBannerAd) {
        // Taps are counted only when the link actually opened.
        if (AppUtilExt.openWebLink(ad.androidlink)) {
            ad.tappedCount++
            saveAds()
        }
    }

    /** 更新广告 */
    fun updateAds(newAds: List<PlayerBannerAd>?) {
        if (newAds.isNullOrEmpty()) {
            adsByName.clear()
        } else {
            val newAdsByName = HashMap<String, PlayerBannerAd>().apply {
                // Invalid ads are skipped, and of two ads with the same name the later one wins.
                newAds.forEach { ad -> if (ad.isValid()) put(ad.name!!, ad) }
            }
            val oldAdsByName = HashMap<String, PlayerBannerAd>().apply {
                putAll(adsByName.filterValues { it.isValid() })
            }

            val adds = HashMap<String, PlayerBannerAd>()
            newAdsByName.forEach { name, ad ->
                val oad = oldAdsByName[name]
                // Example: old {A, B} and new {B, C} give the old B with its counts and last
                // display time, plus the new C; A is dropped and the new B's fields are not taken.
                if (oad != null) { //修
                    adds[oad.name!!] = oad
                } else {
                    adds[name] = ad
                }
            }

            //所有的修都保留原先的数据
            adsByName.clear()
            adsByName.putAll(adds)
        }

        saveAds()
    }

}
