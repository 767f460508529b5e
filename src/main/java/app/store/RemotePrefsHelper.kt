/*
 * Shares the logged-in account across a fixed set of sibling apps through RemotePreferences. Each
 * app exposes its own "share_prefs" under "<package>.remote.preferences". saveAccount writes this
 * app's account under "XyAccount" as JSON encrypted by JallarixNative, or removes the entry when
 * the account is null. restoreAccount reads the siblings' entries only when AccountManager has no
 * account, then decrypts and parses them. It passes whichever account it ends with, existing or
 * restored, to AccountManager.login.
 */
package app.store

import app.download.JsonUtil
import app.util2.AppContextHolder
import com.crossbowffs.remotepreferences.RemotePreferences
import com.jallarix.jni.JallarixNative
import com.jallarix.logic.AccountManager
import com.jallarix.model.Account

object RemotePrefsHelper {
  fun getPrefsAuthority(packageName: String): String {
    return "$packageName.remote.preferences"
  }

  /**
   * A HashSet has no fixed iteration order, so when several siblings hold valid accounts, which
   * one is restored is not fixed.
   */
  val siblingPackages = hashSetOf(
    "com.nordetro",
    "com.pollykann",
    "com.pollykann.mini")

  fun restoreAccount() {
    var account = AccountManager.getAccount()

    if (account == null) {
      val context = AppContextHolder.appContext
      val packageName = context.packageName

      for (siblingPackage in siblingPackages) {
        // The app's own package is skipped, so only other packages are read.
        if (packageName != siblingPackage) {
          val prefs =
              RemotePreferences(context, getPrefsAuthority(siblingPackage), "share_prefs")
          val accountJsonLike: String? = prefs.getString("XyAccount", null)

          if (accountJsonLike.isNullOrBlank()) continue

          val accountJson = JallarixNative.decryptString(context, accountJsonLike)
          val restoredAccount = JsonUtil.parseObject(accountJson, Account::class.java)

          if (restoredAccount != null && restoredAccount.isValid) {
            account = restoredAccount
            break
          }
        }
      }
    }

    if (account != null) {
      AccountManager.login(account)
    }
  }

  fun saveAccount(account: Account?) {
    val context = AppContextHolder.appContext
    val packageName = context.packageName
    val prefs = RemotePreferences(context, getPrefsAuthority(packageName), "share_prefs")

    val editor = if (account == null) {
      prefs.edit().remove("XyAccount")
    } else {
      val accountJson = JsonUtil.toJsonString(account)
      val accountJsonLike =
          JallarixNative.encryptString(context, accountJson)

      prefs.edit().putString("XyAccount",
          accountJsonLike)
    }

    editor.apply()
  }

}
