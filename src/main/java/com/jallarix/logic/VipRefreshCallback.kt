/*
 * Wraps an optional HttpResult for VIP refreshes and logs each outcome before acting on it. On
 * success, it stores a non-null VipUser through VipManager.setVipInfo on a background thread, then
 * calls the wrapped onSuccess on the UI thread. On failure, it calls the wrapped onFail on the
 * main thread.
 */
package com.jallarix.logic

import app.util2.MainThreadUtils
import com.jallarix.common.model.HttpResult
import com.jallarix.common.util.LogRecorder
import com.jallarix.model.VipUser
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class VipRefreshCallback(private val callback: HttpResult<VipUser?>?) : HttpResult<VipUser?> {
    companion object {
        private fun notifyFail(callback: HttpResult<VipUser?>?, error: String?, e: Exception?) {
            callback?.onFail(error, e)
        }
    }

    override fun onSuccess(result: VipUser?) {
        LogRecorder.record("Common", "refreshVipInfo onSuccess $result")
        // Storing runs before uiThread, so the caller's onSuccess already sees the updated
        // VipManager state. A null result skips storing but is still forwarded.
        doAsync {
            result?.let {
                VipManager.setVipInfo(it)
            }
            uiThread {
                callback?.onSuccess(result)
            }
        }
    }

    override fun onFail(error: String?, e: Exception?) {
        LogRecorder.record("Common", "refreshVipInfo onFail $error")
        MainThreadUtils.runOnMainThread {
            notifyFail(callback, error, e)
        }
    }
}
