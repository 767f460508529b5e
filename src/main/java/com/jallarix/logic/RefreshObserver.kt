/*
 * Receives the result of refreshing the current LeanCloud user and passes it to
 * AccountManager.updateByLCUser only if it is an LCUser.
 */
package com.jallarix.logic

import app.util2.AppContextHolder
import app.util2.StackTraceUtil
import cn.leancloud.LCObject
import cn.leancloud.LCUser
import com.solratra.common.util.NetworkUtil
import com.jallarix.common.util.LogRecorder
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class RefreshObserver : Observer<LCObject> {
    override fun onNext(t: LCObject) {
        if (t is LCUser)
            AccountManager.updateByLCUser(t)
    }

    override fun onSubscribe(d: Disposable) {

    }

    override fun onError(e: Throwable) {
        // Errors are logged only while the network is usable, so failures that happen offline are
        // not recorded. The stack trace is filtered to the app's package.
        if (NetworkUtil.instance.isNetworkUsable()) {
            val e1 = StackTraceUtil.instance.getStackTraceForPackage(e, AppContextHolder.getAppContext().packageName)
            LogRecorder.record("Common", "logout refresh user onError $e1")
        }
    }

    override fun onComplete() {

    }
}
