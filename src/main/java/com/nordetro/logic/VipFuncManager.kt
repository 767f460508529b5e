/*
 * Decides whether a paid feature may be used, and counts free uses for each feature type. isCanUse
 * allows VIP users outright. It next allows use inside a trial window whose length comes from
 * remote config. Otherwise it grants up to VipFunctionFreeUseTime uses per type, and each grant
 * raises a count kept in vipFuncNumCache and persisted through SpUtil. getVipFuncUsedCount fills
 * the cache from storage on first use.
 */
package com.nordetro.logic

import androidx.annotation.IntDef
import app.net.AppConfigManager
import com.nordetro.appType
import com.nordetro.util.SpUtil
import com.jallarix.jni.VipNative
import com.jallarix.logic.AccountManager
import app.util2.CryptionKeyProvider
import ext.orZero
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention
import kotlin.math.min

object VipFuncManager {
    /**
     * Cap on free uses per feature type, and also the largest trial length in days that config may
     * set.
     */
    const val VipFunctionFreeUseTime = 10

    @IntDef(
        VipFunctionType.TypeSetSpeed,
        VipFunctionType.TypePlayCollected,
        VipFunctionType.TypeLoopMode,
        VipFunctionType.TypeLoopN,
        VipFunctionType.TypeSkipSpace,
        VipFunctionType.TypeWordTranslate,
        VipFunctionType.TypeExportSubtitle,
        VipFunctionType.TypePlayLocal,
        VipFunctionType.TypeProOnly,
        VipFunctionType.TypeLockScreenCtrl,
        VipFunctionType.TypeAbRepeat,
    )
    @Retention(AnnotationRetention.RUNTIME)
    annotation class VipFunctionType {
        companion object {
            const val TypeSetSpeed = 1 /* 无极变速播放 */
            const val TypePlayCollected = 2 /* 标星播放 */
            const val TypeLoopMode = 3 /* 单句循环播放 */
            const val TypeLoopN = 4 /* 反复跟读 */
            const val TypeSkipSpace = 5 /* 跳过空白 */
            const val TypeWordTranslate = 6 /* 单词翻译 */
            const val TypeExportSubtitle = 7 /* 导出字幕 */
            const val TypePlayLocal = 8 /* 播放本地音频 */
            const val TypeProOnly = 9 /* 播放Pro专享资源 */
            const val TypeLockScreenCtrl = 10 /* 锁屏界面/通知栏播放控制 */
            const val TypeAbRepeat = 11 /* AB复读*/
        }
    }

    /**
     * Holds the per-type used count, which is loaded once from SpUtil and afterwards kept current
     * by isCanUse alongside storage.
     */
    @JvmField
    val vipFuncNumCache: HashMap<Int, Int> = HashMap()

    /**
     * Reads storage only on the first call for a type, then serves the cached value.
     */
    fun getVipFuncUsedCount(@VipFunctionType vipFunctionType: Int): Int {
        var playCollectedCount = vipFuncNumCache[vipFunctionType]
        if (playCollectedCount == null) {
            playCollectedCount = SpUtil.getVipFuncNum(vipFunctionType)
            vipFuncNumCache[vipFunctionType] = playCollectedCount
        }
        return playCollectedCount
    }

    /**
     * An id outside the defined set falls back to a generic label.
     */
    fun getVipFuncTypeName(@VipFunctionType vipFunctionType: Int): String {
        return when (vipFunctionType) {
            VipFunctionType.TypeSetSpeed -> "无极变速播放";
            VipFunctionType.TypePlayCollected -> "标星播放模式"
            VipFunctionType.TypeLoopMode -> "单句循环播放"
            VipFunctionType.TypeLoopN -> "反复跟读（或叫影子跟读）模式"
            VipFunctionType.TypeSkipSpace -> "跳过背景音及静音字幕"
            VipFunctionType.TypeWordTranslate -> "字幕内查词功能"
            VipFunctionType.TypeExportSubtitle -> "导出字幕"
            VipFunctionType.TypePlayLocal -> "播放本地的音频"
            VipFunctionType.TypeProOnly -> "播放Pro专享资源"
            VipFunctionType.TypeLockScreenCtrl -> "锁屏界面/通知栏播放控制"
            VipFunctionType.TypeAbRepeat -> "AB复读"
            else -> "继续使用"
        }
    }

    fun isCanUse(@VipFunctionType vipFunctionType: Int): Boolean {
        var aveDailyCommDayNum = 0;
        if (VipNative.isVip(CryptionKeyProvider.cryptionKey, appType)) {
            return true
        } else {
            val appCfg = AppConfigManager.instance.appConfig
            val obConfig = appCfg?.commConfig
            aveDailyCommDayNum = appCfg?.let {
                // Trial length in days is read from plk_proTrialDays in commConfig.
                obConfig?.optInt("plk_proTrialDays")
            }.orZero()
            // A value above the cap disables the trial, so 15 becomes 0 while 10 is kept.
            if (aveDailyCommDayNum > VipFunctionFreeUseTime) {
                aveDailyCommDayNum = 0
            }
            if (aveDailyCommDayNum >= 1) {
                // During a trial, every feature is allowed while total audio playback is under 30
                // minutes, which is 1,800,000 ms.
                if (SpUtil.getAudioTotalPlayTime() < 1000 * 60 * 30) {
                    return true
                } else {
                    val tmpStartTime = SpUtil.getFirstLaunchTime()
                    val accountCreatedTime =
                        AccountManager.account?.createdAtTime.orZero()
                    // The trial starts at the earlier of first launch and account creation, and
                    // the account time counts only when it is positive.
                    val startTime =
                        if (accountCreatedTime > 0) min(
                            tmpStartTime,
                            accountCreatedTime
                        ) else tmpStartTime
                    val currentTime = System.currentTimeMillis()
                    // Use is allowed while fewer than days × 86,400,000 ms have passed, for
                    // example 604,800,000 ms for 7 days, and the VIP expire date is below 1. The
                    // cap of 10 keeps this Int product at most 864,000,000, below overflow.
                    if (currentTime - startTime < aveDailyCommDayNum * 24 * 60 * 60 * 1000 &&
                        VipNative.getVipExpireDate(
                            CryptionKeyProvider.cryptionKey,
                            appType
                        ) < 1
                    ) {
                        return true
                    }
                }
            }
            // Once 10 uses of this type are recorded, access is denied.
            if (getVipFuncUsedCount(vipFunctionType) >= VipFunctionFreeUseTime) {
                return false
            }
            // Each granted use raises the count in cache and storage, so counts 0 through 9 pass
            // and the 11th call returns false.
            val number = getVipFuncUsedCount(vipFunctionType) + 1
            vipFuncNumCache[vipFunctionType] = number
            SpUtil.setVipFuncNum(vipFunctionType, number)
            return true
        }
    }
}
