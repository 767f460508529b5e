/*
 * Holds the signed-in Account in memory and mirrors it in two places: to preferences as JSON and
 * to RemotePrefsHelper. It publishes changes through accountLive and EventBus events. On first
 * use, the init block restores the account from preferences. login and logout replace the account
 * and post EventAccountChanged, while the update methods change fields of the current account,
 * persist it and post EventAccountUpdated. updateFromLeancloud refreshes or restores the LeanCloud
 * session, and its observers feed the user back into updateByLCUser.
 */
package com.jallarix.logic

import androidx.lifecycle.MutableLiveData
import app.util2.ActivityTracker
import app.util2.ActivityNavigator as AppLauncher
import app.util2.EventBusHelper as EventBus
import cn.leancloud.LCUser
import com.solratra.common.util.NetworkUtil
import com.jallarix.common.util.LogRecorder
import com.jallarix.model.Account
import com.jallarix.model.EventAccountChanged
import com.jallarix.model.EventAccountUpdated
import com.jallarix.ui.activity.account.UserProfileEditActivity
import app.download.JsonUtil
import app.state.AppState
import app.util2.PrefsUtils as PrefsStore
import app.store.RemotePrefsHelper
import app.util2.StringUtils

object AccountManager {

    const val KeyAccount = "Account"

    private var mAccount: Account? = null

    val accountLive = MutableLiveData<Account>()

    init {
        mAccount = getAccountSp()
        // postValue lets the init block run on any thread. When no account was stored, nothing is
        // posted, so accountLive has no value until login.
        mAccount?.let { accountLive.postValue(it) }
    }

    val account: Account?
        @JvmName("account") get() = mAccount

    fun getAccount(): Account? = account

    private fun setMAccount(account: Account?) {
        mAccount = account
        accountLive.postValue(mAccount)
    }

    internal fun updateByLCUser(currentUser: LCUser) {
        account?.let {
            // The account is re-saved and EventAccountUpdated posted only when update reports that
            // something changed.
            if (it.update(currentUser)) {
                saveAccountSp(it)
                EventBus.post(EventAccountUpdated())
            }
        }
    }

    fun getAccountSp(): Account? {
        // A missing, empty or unparseable entry yields null. Parse errors are printed and
        // swallowed.
        return PrefsStore.getString(KeyAccount, null)?.let {
            if (!StringUtils.isEmpty(it)) {
                try {
                    JsonUtil.instance.parseObject(it, Account::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            } else {
                null
            }
        }
    }

    fun login(newAccount: Account?) {
        // The in-memory value is set before saving and posting, so listeners that read account
        // while handling EventAccountChanged see the new account.
        setMAccount(newAccount)
        saveAccountSp(newAccount)
        EventBus.post(EventAccountChanged())

        //尝试创建角色
        newAccount?.let {
            // An account without a profile opens UserProfileEditActivity over the top activity,
            // unless AppState reports playing. If no activity is tracked, nothing opens.
            if (it.profile == null && !AppState.isPlaying()) {
                val topActivity = ActivityTracker.getTopActivity()
                topActivity?.let { act ->
                    AppLauncher.instance.startActivityOf(act, UserProfileEditActivity::class.java)
                }
            }
        }
    }

    fun logout() {
        setMAccount(null)
        saveAccountSp(null)
        LCUser.logOut()
        EventBus.post(EventAccountChanged())
    }

    /**
     * A null account removes the stored key instead of writing JSON. RemotePrefsHelper receives
     * the value in both cases.
     */
    fun saveAccountSp(account: Account?) {
        account?.let {
            PrefsStore.putString(KeyAccount, JsonUtil.instance.toJson(account))
        } ?: PrefsStore.remove(KeyAccount)
        RemotePrefsHelper.saveAccount(account)
    }

    fun updateExtraInfo(token: String, extraInfo: String) {
        account?.let {
            // The update applies only if the token matches the current account, so data for
            // another session is dropped.
            if (it.token == token) {
                it.extraInfo = extraInfo
                saveAccountSp(it)
                EventBus.post(EventAccountUpdated())
            }
        }
    }

    fun updateFromLeancloud() {
        if (!NetworkUtil.instance.isNetworkUsable()) {
            return
        }
        account?.let {
            if (LCUser.currentUser() != null) {
                // If the cached LeanCloud user is no longer authenticated, the account is logged
                // out, but only while the network is still usable. Either way the method returns
                // without refreshing.
                if (!LCUser.getCurrentUser().isAuthenticated) {
                    if (NetworkUtil.instance.isNetworkUsable()) {
                        logout()
                        LogRecorder.record("Common", "logout refresh user !CurrentUser().isAuthenticated")
                    }
                    return
                }
                LCUser.currentUser()?.refreshInBackground()?.subscribe(RefreshObserver())
            } else {
                // With no LeanCloud user, the stored token restores the session, and
                // BecomeObserver then passes the user to updateByLCUser.
                LCUser.becomeWithSessionTokenInBackground(it.token, true).subscribe(BecomeObserver())
            }
        }
    }

    fun updateUserProfile(token: String, userProfileJson: String?) {
        account?.let {
            if (it.token == token) {
                it.profileJson = userProfileJson
                saveAccountSp(it)
                EventBus.post(EventAccountUpdated())
            }
        }
    }
}
