/*
 * Keeps the app configuration from the AppConfig LeanCloud class, starting from the copy cached in
 * SpUtil. queryConfig fetches the newest record in the background. When it arrives, the handler
 * replaces config, caches it, passes the ad lists to the banner and popup ad managers, and then
 * posts EventLeancloudConfigChanged. If the query fails, the cached config stays.
 */
package com.nordetro.logic

import app.util2.EventBusHelper as EventBus
import android.util.Log
import cn.leancloud.LCObject
import cn.leancloud.LCQuery
import com.nordetro.model.EventLeancloudConfigChanged
import com.nordetro.model.LeancloudConfig
import com.nordetro.util.SpUtil
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

object LeancloudConfigManager {

    var config: LeancloudConfig? = SpUtil.getLeancloudConfig()

    fun queryConfig() {
        val ref = LCQuery<LCObject>("AppConfig").apply {
            // Combined with descending createdAt order, this returns only the latest record.
            limit(1)
            orderByDescending("createdAt")
        }

        ref.firstInBackground.subscribe(object : Observer<LCObject> {
            override fun onComplete() {

            }

            override fun onSubscribe(d: Disposable) {

            }

            override fun onNext(t: LCObject) {
                Log.e("XXXXXXXXX", "AppConfig  $t")
                val config = LeancloudConfig.fromAVObject(t)
                LeancloudConfigManager.config = config
                SpUtil.saveLeancloudConfig(config)

                // Skipped when the config has no ads section.
                config.getAds()?.let {
                    PlayerBannerAdManager.updateAds(it.nordetroPlayerBanners)
                    PopupAdManager.updateAds(it.popUps)
                }

                EventBus.post(EventLeancloudConfigChanged(config))
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
            }
        })
    }
}
