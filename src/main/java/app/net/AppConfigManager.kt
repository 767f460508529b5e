/*
 * Holds the app config in memory, starting from the copy SaleCodeStore persisted, and refreshes it
 * through VipApi. On success, ConfigFetchCallback saves the result, replaces appConfig and only
 * then forwards it to the caller's optional callback. A failure only passes through, so the cached
 * value stays as it was.
 */
package app.net

import app.store.SaleCodeStore
import com.jallarix.common.model.HttpResult
import com.jallarix.model.JallarixAppConfig

object AppConfigManager {
  @Volatile
  @get:JvmName("appConfigValue")
  var appConfig: JallarixAppConfig? = SaleCodeStore.loadAppConfig()

  /** Callers read the config as getAppConfig() and reach the object as instance. */
  fun getAppConfig(): JallarixAppConfig? = appConfig
  val instance: AppConfigManager get() = this

  fun fetchAppConfig(callback: HttpResult<JallarixAppConfig?>? = null) {
    VipApi.getAppConfig(ConfigFetchCallback(callback))
  }

  fun loadAppConfig() = fetchAppConfig()

  private class ConfigFetchCallback(private val callback: HttpResult<JallarixAppConfig?>?) : HttpResult<JallarixAppConfig?> {
    override fun onSuccess(result: JallarixAppConfig?) {
      SaleCodeStore.saveAppConfig(result)
      appConfig = result
      callback?.onSuccess(result)
    }

    override fun onFail(error: String?, e: Exception?) {
      callback?.onFail(error, e)
    }

  }
}
