/*
 * Picks and shows popup ads, each at most once per Time1week_ms, once the main screen has been
 * hot-launched at least three times. Ads sit in a name-keyed concurrent map that is loaded on
 * first use from a JSON list stored under this manager's own keys in the ad preferences file, and
 * saveAds rewrites that list after each change. Picking an ad does not stamp it: showPopupAd
 * preloads the image with Glide and, only if that succeeds, opens the dialog, records the display
 * time and saves.
 */
package com.nordetro.logic

import com.nordetro.Time1week_ms
import android.app.Activity
import android.graphics.drawable.Drawable
import app.download.JsonUtil
import app.util2.AppContextHolder
import app.util2.Logger
import app.util2.PrefsUtils
import com.bumptech.glide.Glide
import com.nordetro.model.PopupAd
import com.nordetro.ui.dialog.PopUpAdDialog
import com.nordetro.util.AppUtilExt
import com.nordetro.util.SpUtil
import com.bumptech.glide.load.engine.GlideException as LoadException
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import java.util.concurrent.ConcurrentHashMap

object PopupAdManager {

    val prefsName = AppContextHolder.appContext.packageName + ".prefs.ad"

    private val adsSpKey = "PopupAds"
    private val displayIndexSpKey = "PopupDisplayIndex"

    /**
     * This is declared after prefsName and the keys because object properties initialise in order
     * and loadAds reads them.
     */
    private val adsByName = ConcurrentHashMap<String, PopupAd>().also {
        loadAds().forEach { ad -> it[ad.name!!] = ad }
    }
    private var displayIndex: Int = loadDisplayIndex()

    fun loadDisplayIndex(): Int = PrefsUtils.getInt(displayIndexSpKey, 0, prefsName)

    fun loadAds(): List<PopupAd> {
        return ArrayList<PopupAd>().apply {
            JsonUtil.instance.parseList(PrefsUtils.getString(adsSpKey, "[]", prefsName), PopupAd::class.java)?.forEach { ad ->
                if (ad.isValid()) add(ad)
            }
        }
    }

    fun saveAds() {
        val adsCache = adsByName.values
        PrefsUtils.putString(adsSpKey, JsonUtil.instance.toJson(adsCache), prefsName)
        Logger.log("PopupAdManager:  saveAdsToSp = $adsCache")
    }

    fun saveDisplayIndex() {
        PrefsUtils.putInt(displayIndexSpKey, displayIndex, prefsName)
        Logger.log("PopupAdManager:  saveDisplayIndexToSp = $displayIndex")
    }

    /** 返回一个有效的可以显示的广告 */
    fun getAValidDisplayedAd(): PopupAd? {
        var displayedAd: PopupAd? = null

        if (adsByName.isNotEmpty() && SpUtil.getHotLaunchMainTimes() >= 3) {
            val size = adsByName.size
            val adsCache = ArrayList<PopupAd>(size).apply {
                addAll(adsByName.values)
            }

            val now = System.currentTimeMillis()

            // Every ad is visited once and the last qualifying ad in rotation order wins;
            // lastDisplayTime is not set here, so an ad whose image never loads stays eligible.
            repeat(size) {
                val ad = adsCache.get(displayIndex++ % size)
                if (ad.isValid() && ad.isCountryValid() && now - ad.lastDisplayTime > Time1week_ms) {
                    displayedAd = ad
                }
            }

            saveDisplayIndex()
        }

        Logger.log("PopupAdManager:  this display PopupAd = $displayedAd")

        return displayedAd
    }

    /** 处理广告的链接 */
    fun handleLink(ad: PopupAd) {
        // Unlike the banner manager, taps are neither counted nor saved.
        AppUtilExt.openWebLink(ad.androidlink)
    }

    fun showPopupAd(activity: Activity) {
        // Glide.with(activity) ties the request to that activity's lifecycle, and preload fetches
        // the image without a view, so the listener alone decides whether the dialog appears.
        getAValidDisplayedAd()?.let { ad ->
            Glide.with(activity).asDrawable().load(ad.imageUrl).listener(object : RequestListener<Drawable> {
                // A failed load shows nothing and leaves the ad unstamped; returning false lets
                // Glide handle the failure as usual.
                override fun onLoadFailed(
                    e: LoadException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean = false

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {

                    // The dialog opens only once the image has loaded, and the ad is then stamped
                    // so the Time1week_ms check skips it; displayedCount is not incremented on
                    // this path.
                    PopUpAdDialog(activity, ad).show()

                    ad.lastDisplayTime = System.currentTimeMillis()
                    saveAds()

                    return false
                }

            }).preload()
        }
    }

    /** 更新广告 */
    fun updateAds(newAds: List<PopupAd>?) {
        if (newAds.isNullOrEmpty()) {
            adsByName.clear()
        } else {
            val newAdsByName = HashMap<String, PopupAd>().apply {
                newAds.forEach { ad -> if (ad.isValid()) put(ad.name!!, ad) }
            }
            val oldAdsByName = HashMap<String, PopupAd>().apply {
                putAll(adsByName.filterValues { it.isValid() })
            }

            val adds = HashMap<String, PopupAd>()
            newAdsByName.forEach { name, ad ->
                val oad = oldAdsByName[name]
                // A matching name keeps the existing object, so its lastDisplayTime survives a
                // refresh and a recently shown popup is not shown again early; names missing from
                // the new list are dropped.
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
