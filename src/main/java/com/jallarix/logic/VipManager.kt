/*
 * Caches the current account's VIP info in memory and in preferences as JSON, and posts
 * EventVipInfoChanged on the default greenrobot EventBus whenever it is set. The cache is loaded
 * from preferences when the object is initialised. getVipInfo hands it out only while its token
 * matches the logged-in account's.
 */
package com.jallarix.logic

import com.jallarix.common.model.EventVipInfoChanged
import com.jallarix.common.model.HttpResult
import com.jallarix.common.util.LogRecorder
import com.jallarix.model.VipUser
import app.download.JsonUtil
import app.net.VipApi
import org.greenrobot.eventbus.EventBus as WebViewRegistry
import app.util2.PrefsUtils as PrefsStore
import app.util2.StringUtils

object VipManager {

    const val KeyVipInfo = "VInfo"

    private var mVipInfo: VipUser? = getVipInfoSp()

    private fun getVipInfoSp(): VipUser? {
        return PrefsStore.getString(KeyVipInfo, null)?.let {
            if (!StringUtils.isEmpty(it)) {
                try {
                    JsonUtil.instance.parseObject(it, VipUser::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            } else {
                null
            }
        }
    }

    private fun saveVipInfoSp(vipInfo: VipUser?) {
        vipInfo?.let {
            PrefsStore.putString(KeyVipInfo, JsonUtil.instance.toJson(vipInfo))
        } ?: PrefsStore.remove(KeyVipInfo)
    }

    fun clearVipInfo() {
        LogRecorder.record("Common", "clearVipInfo")
        // With nothing cached this does nothing, so no event is posted for a cache that is already
        // empty.
        mVipInfo?.let {
            setVipInfo(null)
        }
    }

    fun getVipInfo(): VipUser? {
        mVipInfo?.let {
            AccountManager.account?.let { account ->
                if (account.token == it.token) {
                    return it
                } else {
                    clearVipInfo()
                }
            }
        }
        return null
    }

    fun refreshVipInfo(appType: Int, lis: HttpResult<VipUser?>? = null) {
        // The result arrives in VipRefreshCallback, which stores it through setVipInfo before
        // forwarding it to lis.
        VipApi.instance.getVipInfo(appType, VipRefreshCallback(lis))
    }

    fun setVipInfo(vipInfo: VipUser?) {
        mVipInfo = vipInfo
        saveVipInfoSp(vipInfo)
        WebViewRegistry.getDefault().post(EventVipInfoChanged())
    }
}
