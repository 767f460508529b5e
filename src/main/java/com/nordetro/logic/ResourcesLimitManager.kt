/*
 * Decides which content and app sections may be shown. It combines the VIP state, a per-channel
 * hide list and the market-review flag from the app config, playback state and total days of use;
 * in isCanShowResources a VIP account passes before any other check.
 */
package com.nordetro.logic

import app.net.AppConfigManager
import app.state.AppState
import app.util2.AppContextHolder
import com.nordetro.appType
import com.nordetro.util.ChannelUtil
import com.nordetro.util.SpUtil
import com.jallarix.jni.VipNative
import com.jallarix.logic.AccountManager
import com.jallarix.model.JallarixAppConfig
import ext.BooleanHelper
import java.util.Locale

object ResourcesLimitManager {

    fun isCanShowResources(resourcesKey: String, defaultHide: Boolean? = null): Boolean {
        if (isProAndShowAllResources())
            return true

        // Keys are lowercased before matching, so hide-list entries must be lowercase, and they
        // are compared exactly as split on commas, without trimming.
        val rk: String = resourcesKey.lowercase(Locale.getDefault())
        val appConfig: JallarixAppConfig? = AppConfigManager.instance.getAppConfig()

        val hideResources: List<String>? = appConfig?.getJSONObject(JallarixAppConfig.channelAndroid, "hideResources")
            ?.optString(ChannelUtil.appChannel)?.split(",")

        //没有配置，或者配置了，但不在隐藏列表之中
        if (appConfig == null || hideResources == null || !hideResources.contains(rk)) {
            // Example with no defaultHide and a loaded config, for a key not in the hide list:
            // "Film" is hidden while playing and shown otherwise, and any other key is shown in
            // both cases.
            val hide = defaultHide ?: listOf("film").contains(rk)
            return if (AppState.isPlaying())
                !hide
            else
                appConfig != null || !hide //没有播放时，只有appConfig为空才默认隐藏
        } else {
            return false
        }
    }

    fun isProAndShowAllResources(): Boolean {
        if (AccountManager.account != null) {
            val account = AccountManager.account
            // One specific account email is excluded from this bypass even when VipNative reports
            // VIP.
            if (account?.email != "review@mail.example" && VipNative.isVip(AppContextHolder.appContext, appType)) {
                return true
            }
        }
        return false
    }

    fun isCanShowToBeRecommender(): Boolean {
        return !BooleanHelper.orTrue(AppConfigManager.instance.getAppConfig()?.androidAppConfig?.isMarketReviewing(false))
    }

    fun isCanShowGotoKannViewVideo(): Boolean {
        // This check uses orFalse where the other review checks use orTrue, so a missing config or
        // flag is not resolved the same way here.
        return !BooleanHelper.orFalse(AppConfigManager.instance.getAppConfig()?.androidAppConfig?.isMarketReviewing(false)) //审核中不显示；华为渠道需使用满7天
                && (!ChannelUtil.isHuawei || SpUtil.getTotalUseDays() >= 7)
    }

    fun isCanShowAppRecomend(): Boolean {
        return !BooleanHelper.orTrue(AppConfigManager.instance.getAppConfig()?.androidAppConfig?.isMarketReviewing(false)) //相关应用推荐，全部禁止分发市场
                && (SpUtil.getTotalUseDays() >= 7)
    }

    fun isCanShowMineComment(): Boolean {
        return !BooleanHelper.orTrue(AppConfigManager.instance.getAppConfig()?.androidAppConfig?.isMarketReviewing(false)) //评论，全部禁止分发市场
                && (SpUtil.getTotalUseDays() >= 7)
    }

}
