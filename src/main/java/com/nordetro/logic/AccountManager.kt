package com.nordetro.logic

import cn.leancloud.LCUser
import com.nordetro.model.Account
import com.nordetro.model.EventAccountChanged
import com.nordetro.util.EventUtil
import com.nordetro.util.SpUtil

/**
 * Keeps the signed-in account in memory, seeded from SpUtil on first use. login and logout each
 * persist the new value and then post EventAccountChanged, so listeners can re-read getAccount.
 */
object AccountManager {

    private var currentAccount: Account? = SpUtil.account

    fun getAccount(): Account? {
        return currentAccount
    }

    fun login(account: Account?) {
        currentAccount = account
        SpUtil.saveAccount(currentAccount)

        EventUtil.post(EventAccountChanged())
    }

    fun logout() {
        currentAccount = null
        SpUtil.saveAccount(currentAccount)
        // Ends the LeanCloud user session as well before listeners are notified.
        LCUser.logOut()
        EventUtil.post(EventAccountChanged())
    }
}
