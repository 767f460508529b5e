/*
 * Decides whether to show a dialog ad and which one, using a per-channel config and an ad list
 * that are both fetched over HTTP and cached through SUtil. init must run first, so that CH holds
 * the application context and SUtil has the channel. loadNextDialogAd chains the steps: a
 * call-parity gate, loadAdConfig, a show-gap check, loadDialogAds, rotation in nextDialogAd, and
 * finally icon loading in callbackResult. Network work runs inside AdUtil.excuteNetTask, and
 * outcomes are delivered through HandlerUtil.post. Cache hits, however, call back directly on the
 * caller's thread.
 */
package com.qq.e.a

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import com.qq.e.a.m.AdConfig
import com.qq.e.a.m.DialogAd
import com.qq.e.a.m.Result
import com.qq.e.a.u.AdUtil
import com.qq.e.a.u.CH
import com.qq.e.a.u.HandlerUtil
import com.qq.e.a.u.HttpUtil
import com.qq.e.a.u.SUtil
import java.net.URLEncoder
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.concurrent.ExecutionException
import org.json.JSONObject

/**
 * The lint warning is suppressed because init stores context.applicationContext in CH, not the
 * Context that was passed in.
 */
@Suppress("StaticFieldLeak")
object AdManager {

    /**
     * Must run before any loader, because loadAdConfigListFromNet skips the request when the saved
     * channel is null or blank, which ends in onFailed.
     */
    fun init(context: Context, channel: String) {
        CH.context = context.applicationContext
        SUtil.saveChannel(channel)
    }

    /**
     * Base address for the DialogAd query in loadDialogAdsNet.
     */
    private const val PreUrl: String = "https://api.backend.example"

    /**
     * Fetches the whole config list and keeps the first entry whose channel equals the saved
     * channel; that match, or null, goes to saveAdConfig.
     */
    private fun loadAdConfigFromNet(callback: Result<AdConfig>) {
        loadAdConfigListFromNet(object : Result<List<AdConfig>> {
            override fun onResult(r: List<AdConfig>) {
                // Saved before matching, so a list that is empty or has no match still counts as a
                // fetch.
                SUtil.saveRequestAdConfigTime()
                val channel = SUtil.getChannel()
                var target: AdConfig? = null
                for (o in r) {
                    if (o.channel == channel) {
                        target = o
                        break
                    }
                }
                SUtil.saveAdConfig(target)
                if (target != null) {
                    callback.onResult(target)
                } else {
                    callback.onFailed(null)
                }
            }

            override fun onFailed(t: String?) {
                callback.onFailed(null)
            }
        })
    }

    /**
     * The cached config is reused unless forced, absent, or older than 1000*60*120 = 7,200,000 ms.
     * For example, a config fetched 119 minutes ago is reused, while one fetched 121 minutes ago
     * triggers a fetch.
     */
    fun loadAdConfig(callback: Result<AdConfig>, forceRefresh: Boolean = false) {
        val currentTime = System.currentTimeMillis()
        val adConfig = SUtil.getAdConfig()
        if (forceRefresh || adConfig == null || currentTime - SUtil.getRequestAdConfigTime() > 1000L * 60 * 120) {
            loadAdConfigFromNet(callback)
        } else {
            callback.onResult(adConfig)
        }
    }

    /**
     * Runs on a worker and parses configData.maConf into AdConfig objects. If errCode is "0" and
     * maConf is non-blank, the parsed list is returned. Any other non-blank response yields an
     * empty list. A blank channel, a blank response or any exception leaves null, which becomes
     * onFailed.
     */
    fun loadAdConfigListFromNet(callback: Result<List<AdConfig>>) {
        AdUtil.excuteNetTask {
            var maConfList: List<AdConfig>? = null
            try {
                val appChannel = SUtil.getChannel()
                // Without a channel no request is made, and the result stays null.
                if (appChannel != null && appChannel.isNotBlank()) {
                    val url =
                        "https://config.portal.example/getAppEntranceConfig?p_productType=0&p_terminalType=2&p_appVersion=7.4.2&p_appVersionCode=1297&app_name=outdoorassistant"
                    val ret = HttpUtil.getRequest(url)
                    if (ret != null && ret.isNotBlank()) {
                        val o = JSONObject(ret)
                        val errCode = o.optString("errCode").trim()
                        val configData = o.optString("configData").trim()
                        if ("0" == errCode) {
                            if (configData.isNotBlank()) {
                                val maConf = JSONObject(configData).optString("maConf")
                                if (maConf != null && maConf.isNotBlank()) {
                                    maConfList = AdConfig.listFromTbString(maConf)
                                }
                            }
                        }
                        // An empty list means the server answered with nothing usable;
                        // loadAdConfigFromNet then finds no match and fails.
                        if (maConfList == null) {
                            maConfList = ArrayList(1)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The worker has finished assigning maConfList before this posted block reads it.
            HandlerUtil.post {
                if (maConfList != null) {
                    callback.onResult(maConfList!!)
                } else {
                    callback.onFailed(null)
                }
            }
        }
    }

    /**
     * Queries DialogAd objects with where={"on":true}, ordered by order and then createdAt. The
     * map filled by AdUtil.addLcParams is passed to HttpUtil.getRequest, and every element that
     * DialogAd.fromJson turns into a non-null value is kept.
     */
    private fun loadDialogAdsNet(callback: Result<List<DialogAd>>) {
        AdUtil.excuteNetTask {
            val temp = ArrayList<DialogAd>(32)
            try {
                val json = JSONObject()
                json.put("on", true)
                val url = "$PreUrl/1.1/classes/DialogAd?where=${
                    URLEncoder.encode(
                        json.toString(),
                        "utf-8"
                    )
                }&order=${URLEncoder.encode("order,createdAt", "utf-8")}"
                val rawParams = LinkedHashMap<String, String>(4)
                AdUtil.addLcParams(rawParams)
                val response = HttpUtil.getRequest(url, rawParams)
                if (response != null && response.isNotBlank()) {
                    val jsonArray = JSONObject(response).optJSONArray("results")
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (k in 0 until jsonArray.length()) {
                            val da = DialogAd.fromJson(jsonArray.optString(k))
                            if (da != null) {
                                temp.add(da)
                            }
                        }
                    }
                    // The time is saved only when a non-blank response arrived, even if it held no
                    // ads.
                    SUtil.saveRequestAdListTime()
                }
                // This also runs after a blank response, so saveDialogAds then receives an empty
                // list. An exception during parsing skips it.
                SUtil.saveDialogAds(temp)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // An empty list is reported as failure, which lets loadDialogAds fall back to its
            // cache.
            HandlerUtil.post {
                if (temp.isNotEmpty()) {
                    callback.onResult(temp)
                } else {
                    callback.onFailed(null)
                }
            }
        }
    }

    /**
     * Fails at once with "config off" when no config is cached or it is off; this method reads the
     * cached config and never fetches one.
     */
    fun loadDialogAds(callback: Result<List<DialogAd>>, forceRefresh: Boolean = false) {
        val adConfig = SUtil.getAdConfig()
        if (adConfig == null || !adConfig.on) {
            callback.onFailed("config off")
        } else {
            val currentTime = System.currentTimeMillis()
            val cacheAds = SUtil.getDialogAds()
            val timeUpdateAds = SUtil.getRequestAdListTime()
            // The cache is only used when it is fresh and was fetched on the same day
            if (forceRefresh || cacheAds == null
                || cacheAds.isEmpty() || currentTime - timeUpdateAds > adConfig.updateGapMinutes * 60000 || AdUtil.getFormatedDate(
                    currentTime,
                    "yyyyMMdd"
                ) != AdUtil.getFormatedDate(timeUpdateAds, "yyyyMMdd")
            ) {
                // Example: with updateGapMinutes 30, the limit is 1,800,000 ms. A list fetched 20
                // minutes earlier on the same day is reused, but one fetched at 23:50 is refetched
                // at 00:05.
                loadDialogAdsNet(object : Result<List<DialogAd>> {
                    override fun onResult(r: List<DialogAd>) {
                        callback.onResult(r)
                    }

                    override fun onFailed(t: String?) {
                        // When a refresh fails, any non-empty cached list is used, however old it
                        // is.
                        if (cacheAds == null || cacheAds.isEmpty()) {
                            callback.onFailed("request list failed")
                        } else {
                            callback.onResult(cacheAds)
                        }
                    }
                })
            } else {
                callback.onResult(cacheAds)
            }
        }
    }

    /**
     * Volatile, so a write from one thread is visible to reads on other threads.
     */
    @Volatile
    var imageLoader: ImageLoader? = null

    interface ImageLoader {
        /**
         * These exceptions match a blocking Future.get, so an implementation may wait
         * synchronously for the image.
         */
        @Throws(InterruptedException::class, ExecutionException::class)
        fun loadImage(imageUrl: String): Bitmap?
    }

    // Picks the ad after the last shown one, wrapping to the first
    internal fun nextDialogAd(das: List<DialogAd>?): DialogAd? {
        if (das != null && das.isNotEmpty()) {
            val filtedList = ArrayList<DialogAd>()
            for (o in das) {
                if (!o.isExpired()) {
                    filtedList.add(o)
                }
            }
            // Expired ads are dropped first, so the rotation index counts only unexpired ads.
            if (filtedList.isNotEmpty()) {
                val oid = SUtil.getAdLastShowObjId()
                var index = 0
                if (oid != null && oid.isNotBlank()) {
                    var temp0 = -1
                    for (i in filtedList.indices) {
                        if (filtedList[i].objectId == oid) {
                            temp0 = i
                            break
                        }
                    }
                    // Example with unexpired [A,B,C]: if B was last shown, C is picked. If C was
                    // last shown, index 3 is out of range, so A is picked. If the saved id is
                    // blank or not found, A is picked.
                    if (temp0 >= 0) {
                        temp0++
                        if (temp0 < filtedList.size) {
                            index = temp0
                        }
                    }
                }
                return filtedList[index]
            }
        }
        return null
    }

    /**
     * Shows an AdDialog on success. If the activity is finishing when the result arrives, neither
     * the dialog nor the caller's callback runs.
     */
    fun loadNextDialogAdAndShow(activity: Activity, callback: Result<DialogAd>? = null) {
        loadNextDialogAd(object : Result<DialogAd> {
            override fun onResult(r: DialogAd) {
                if (activity.isFinishing) {
                    return
                }
                AdDialog(activity, r).show()
                callback?.onResult(r)
            }

            override fun onFailed(t: String?) {
                if (activity.isFinishing) {
                    return
                }
                callback?.onFailed(t)
            }
        })
    }

    fun loadNextDialogAd(callback: Result<DialogAd>) {
        // Only every other call tries to load an ad
        if (SUtil.getLoadIndexAndAdd() % 2 != 0L) {
            // Odd values returned by SUtil.getLoadIndexAndAdd end here with "not index".
            callback.onFailed("not index")
        } else {
            loadAdConfig(object : Result<AdConfig> {
                override fun onResult(r: AdConfig) {
                    // The do/while(true) runs once; each break is an early exit from one of the
                    // checks.
                    do {
                        if (!r.on) {
                            callback.onFailed("switch off")
                            break
                        }
                        // A null showGapMinutes defaults to 60, giving a gap of 3,600,000 ms.
                        val gap = (r.showGapMinutes ?: 60) * 60000
                        var lastShowTime = SUtil.getAdLastShowTime()
                        val currentTime = System.currentTimeMillis()
                        // When no show time has been saved, it is backdated to now minus the gap
                        // plus ten minutes. With a 60-minute gap, that saved time is 50 minutes
                        // ago, so the first ad becomes eligible about ten minutes later.
                        if (lastShowTime == 0L) {
                            lastShowTime = currentTime - gap.toLong() + 1000L * 60 * 10
                            SUtil.saveAdLastShowTime(lastShowTime)
                        }
                        // An elapsed time equal to the gap still fails; it must be strictly
                        // greater.
                        if (currentTime - lastShowTime <= gap) {
                            callback.onFailed("not match showGapMinutes")
                            break
                        }
                        loadDialogAds(object : Result<List<DialogAd>> {
                            override fun onResult(r: List<DialogAd>) {
                                val ad = nextDialogAd(r)
                                callbackResult(callback, ad)
                            }

                            override fun onFailed(t: String?) {
                                callback.onFailed("request list failed")
                            }
                        })
                        break
                    } while (true)
                }

                override fun onFailed(t: String?) {
                    callback.onFailed(t)
                }
            })
        }
    }

    /**
     * The ad is reported only after its icon loads on a worker; a null icon fails with "image load
     * failed".
     */
    private fun callbackResult(callback: Result<DialogAd>, ad: DialogAd?) {
        if (ad != null) {
            AdUtil.excuteNetTask {
                val icon = ad.loadIcon()
                HandlerUtil.post {
                    if (icon != null) {
                        callback.onResult(ad)
                    } else {
                        callback.onFailed("image load failed")
                    }
                }
                // Both saves run for any selected ad, whether or not its icon loaded. The saved
                // object id is what nextDialogAd reads to pick the next ad.
                SUtil.saveAdLastShowTime(null)
                SUtil.saveAdLastShowObjId(ad)
            }
        } else {
            callback.onFailed("no result")
        }
    }

    /**
     * Sends the list as maConf inside configData from a worker. The result is true only when
     * errCode is "0" and false for any other code. A blank response or an exception leads to
     * onFailed.
     */
    fun uploadAdConfigList(configs: List<AdConfig>, callback: Result<Boolean>) {
        AdUtil.excuteNetTask {
            var success: Boolean? = null
            try {
                val json = JSONObject()
                json.put("maConf", AdConfig.toTbListString(configs))
                val url =
                    "https://config.portal.example/setAppEntranceConfig?p_productType=0&p_terminalType=2&override=0&configData=${URLEncoder.encode(json.toString(), "utf-8")}"
                val ret = HttpUtil.getRequest(url)
                if (ret != null && ret.isNotBlank()) {
                    val o = JSONObject(ret)
                    val code = o.optString("errCode").trim()
                    success = "0" == code
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            HandlerUtil.post {
                if (success != null) {
                    callback.onResult(success!!)
                } else {
                    callback.onFailed(null)
                }
            }
        }
    }
}
