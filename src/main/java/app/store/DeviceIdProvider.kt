package app.store

import app.state.AppState
import app.util2.AppContextHolder
import app.util2.Logger
import com.bun.miitmdid.core.MdidSdkHelper
import com.bun.miitmdid.interfaces.IdSupplier
import java.util.UUID

object DeviceIdProvider {
    val instance: DeviceIdProvider get() = this

  private fun onOaidResult(listener: (String) -> Unit, supported: Boolean,
                           supplier: IdSupplier) {
    // Falls back to a random UUID when OAID is unsupported or empty.
    val did = if (supported && !supplier.oaid.isNullOrEmpty()) supplier.oaid
    else UUID.randomUUID().toString()

    saveAndNotifyDid(listener, did)
  }

  private fun saveAndNotifyDid(listener: (String) -> Unit, did: String) {
    Logger.info("dddddd saveDid $did")
    DeviceIdStorage.put("did", did)

    listener(did)
  }

  /**
   *  did: save to preference and keep unchanged as first generated
   */
  fun fetchDeviceId(listener: (String) -> Unit) {
    // A stored id is reused as is. A new one is made only when none is stored.
    val did = DeviceIdStorage.get("did", "")

    if (did.isNullOrEmpty()) {
      try {
        // OAID is tried only when nothing is playing and at least 12 hours (43,200,000 ms) have
        // passed since a non-zero AppState.timestamp.
        if (!AppState.isPlaying && AppState.timestamp != 0L &&
            (System.currentTimeMillis() - AppState.timestamp >= 12L * 60 * 60 * 1000)) {
          MdidSdkHelper.InitSdk(AppContextHolder.appContext, true) { supported, supplier ->
            onOaidResult(listener, supported, supplier)
          }
        } else {
          saveAndNotifyDid(listener, UUID.randomUUID().toString())
        }
      } catch (e: Throwable) {
        // Any throwable, including errors from the SDK, falls back to a random UUID.
        e.printStackTrace()

        saveAndNotifyDid(listener, UUID.randomUUID().toString())
      }
    } else {
      listener(did)
    }
  }


}
