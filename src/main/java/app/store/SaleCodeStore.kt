/*
 * Persists per-user sale codes and the app config as JSON in PrefsUtils, and posts a change event
 * on every save or removal. Sale codes are keyed "SaleCode_<userId>", with the user defaulting to
 * the current account's objectId. A missing, blank or invalid entry reads as null. The config
 * lives under "JallarixAppConfig" and provides AppConfigManager's initial value.
 */
package app.store

import app.download.JsonUtil
import app.util2.EventBusHelper as EventBus
import app.util2.PrefsUtils
import ext.isTrue
import com.jallarix.logic.AccountManager
import com.jallarix.model.EventSaleCodeChanged
import com.jallarix.model.EventJallarixAppConfigChanged
import com.jallarix.model.SaleCodeInfo
import com.jallarix.model.JallarixAppConfig

object SaleCodeStore {
    val instance: SaleCodeStore get() = this

  fun getSaleCode(userId: String? = null): SaleCodeInfo? {
    var saleCode: SaleCodeInfo? = null
    var codeKey = userId

    if (codeKey.isNullOrBlank()) {
      codeKey = AccountManager.getAccount()?.objectId
      if (codeKey == null) {
        codeKey = ""
      }
    }

    // The key is still blank when no userId was given and no account is logged in, so
    // getSaleCode() while logged out returns null.
    if (codeKey.isNullOrBlank()) {
      return null
    }

    val saleCodeJson: String? = PrefsUtils.getString(
        "SaleCode_" + codeKey,
        null)

    if (saleCodeJson.isNullOrBlank()) {
      return null
    }

    val code = JsonUtil.parseObject(saleCodeJson, SaleCodeInfo::class.java)
    // Only a parsed code whose isValid() holds is returned.
    if (code?.isValid().isTrue()) {
      saleCode = code
    }

    return saleCode
  }

  fun loadAppConfig(): JallarixAppConfig? {
    val configJson =
        PrefsUtils.getString("JallarixAppConfig", "")

    if (configJson.isNullOrBlank()) return null

    // A parse error is caught here, so a corrupt stored config loads as null instead of throwing
    // from AppConfigManager's initializer.
    return try {
      JsonUtil.parseObject(configJson, JallarixAppConfig::class.java)
    } catch (e: Exception) {
      e.printStackTrace()
      null
    }
  }

  fun saveSaleCode(userId: String, saleCode: SaleCodeInfo?) {
    // A blank userId returns early, so nothing is stored and no event is posted.
    if (userId.isBlank()) return

    val saleCodeKey = "SaleCode_" + userId
    if (saleCode == null) {
      PrefsUtils.remove(saleCodeKey)
    } else {
      PrefsUtils.putString(saleCodeKey, JsonUtil.toJsonString(saleCode))
    }
    // The event is posted for removals too, carrying a null saleCode.
    EventBus.post(EventSaleCodeChanged(userId, saleCode))
  }

  fun saveAppConfig(config: JallarixAppConfig?) {
    if (config == null) {
      PrefsUtils.remove("JallarixAppConfig")
    } else {
      PrefsUtils.putString("JallarixAppConfig", JsonUtil.toJsonString(config))
    }
    EventBus.post(EventJallarixAppConfigChanged())
  }

}
