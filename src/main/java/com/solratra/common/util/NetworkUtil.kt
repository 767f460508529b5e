/*
 * Tracks connectivity for the app in a singleton. isNetworkUsable seeds the cached netAvailable
 * and netType on first use and registers a CONNECTIVITY_CHANGE receiver. On each broadcast, the
 * receiver refreshes both fields and notifies the registered NetworkChangeListener objects.
 * Listeners learn when usability flips and when the connection moves to or from Wi-Fi. Type codes
 * come from getNetworkType and are judged by isUsable.
 */
package com.solratra.common.util

import android.Manifest
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Proxy
import android.telephony.TelephonyManager
import android.text.TextUtils
import app.util2.AppContextHolder
import com.solratra.common.model.NetType

object NetworkUtil {
    /**
     * Returns the object itself, so NetworkUtil.instance and NetworkUtil are the same thing.
     */
    val instance: NetworkUtil get() = this

    var netAvailable = false
    var netType = 0

    private var registered = false
    /**
     * This is a set, so adding the same listener twice keeps one entry, and addListener returns
     * false the second time.
     */
    private val listeners = HashSet<NetworkChangeListener>()
    fun addListener(networkListener: NetworkChangeListener): Boolean {
        return listeners.add(networkListener)
    }

    fun removeListener(networkListener: NetworkChangeListener): Boolean {
        return listeners.remove(networkListener)
    }

    fun isNetworkAvailable(): Boolean {
        var result = false
        val connectivityManager =
        AppContextHolder.appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network yields false.
        val networkInfo = connectivityManager.activeNetworkInfo
        if (networkInfo != null) {
            result = networkInfo.isAvailable
        }
        return result
    }

    private fun checkNetworkAvailable(networkUtil: NetworkUtil) = networkUtil.isNetworkAvailable()
    private fun checkUsable(networkUtil: NetworkUtil, networkAvailable: Boolean, mType: Int) =
        networkUtil.isUsable(
            networkAvailable,
            mType
        )

    private val connectivityReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The old values are captured before the fields are overwritten, because the
            // comparison below needs both the old and the new state.
            val lastNetworkAvailable = netAvailable
            val lastNetworkType = netType
            val lastNetworkUseable = checkUsable(
                NetworkUtil,
                lastNetworkAvailable,
                lastNetworkType
            )
            // netAvailable must be refreshed before getNetworkType runs, because its fallback
            // reads this field.
            netAvailable = checkNetworkAvailable(NetworkUtil)
            netType = NetworkUtil.getNetworkType()
            val currentNetworkAvailable = netAvailable
            val currentNetworkType = netType
            val currentNetworkUseable = checkUsable(
                NetworkUtil,
                currentNetworkAvailable,
                currentNetworkType
            )
            listeners.forEach {
                // Each listener gets useableChanged only when usability actually flipped, for
                // example from available type 3 to unavailable.
                if (lastNetworkUseable != currentNetworkUseable) {
                    it.useableChanged(lastNetworkUseable, currentNetworkUseable)
                }
                // Type callbacks are skipped if either the old or the new state was unavailable,
                // so going offline or coming back triggers only useableChanged.
                if (!currentNetworkAvailable || !lastNetworkAvailable) {
                    return@forEach
                }
                if (currentNetworkType != lastNetworkType) {
                    // wifiToNet fires only when leaving Wi-Fi, not between mobile types, e.g. 2 to 3.
                    if (currentNetworkType == 4 && lastNetworkType != 4) {
                        it.netToWifi()
                    } else if (lastNetworkType == 4) {
                        it.wifiToNet()
                    }
                }
            }
        }
    }

    // 4: Wi-Fi; 1, 2, 3: mobile by generation (3 also when unknown); 0: offline
    @SuppressLint("WrongConstant") @NetType fun getNetworkType(): Int {
        val context = AppContextHolder.appContext
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected) {
            val typeName = activeNetworkInfo.typeName
            if (typeName.startsWith("WIFI", true)) {
                return 4
            }
            if (typeName.startsWith("MOBILE", true)) {
                // A non-empty default proxy host makes the link count as type 1 without checking
                // the radio.
                if (!TextUtils.isEmpty(Proxy.getDefaultHost())) return 1
                // Without READ_PHONE_STATE, or if reading the type throws, LTE is assumed, so the
                // result is 3.
                val phoneStateGrand = context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                val networkType : Int = if (phoneStateGrand) {
                    val telephonyManager =
                            context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                    try {
                        telephonyManager.networkType
                    } catch (throwable: Throwable) {
                        throwable.printStackTrace()
                        TelephonyManager.NETWORK_TYPE_LTE
                    }
                } else TelephonyManager.NETWORK_TYPE_LTE
                when (networkType) {
                    TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_IDEN -> return 1
                    TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSPA, TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager.NETWORK_TYPE_HSPAP -> return 2
                    TelephonyManager.NETWORK_TYPE_LTE -> return 3
                    else -> {
                    }
                }
            }
        }
        // Reached when there is no connected network, when the link is neither Wi-Fi nor mobile,
        // or when a mobile type is not listed above. It returns 3 if the cached netAvailable is
        // true and 0 otherwise, so the result depends on that field being current.
        return if (netAvailable) 3 else 0
    }

    fun isUsable(networkAvailable: Boolean, type: Int): Boolean {
        // Type 0, or any code outside 1 to 4, is unusable even when the network is available.
        return (networkAvailable && (type == 4 || type == 2 || type == 3 || type ==
                1))
    }

    fun isNetworkUsable(): Boolean {
        // Only the first call reads the system state. Later calls return the cached values that
        // the receiver keeps up to date.
        if (!registered) {
            registerReceiver2()
            netAvailable = isNetworkAvailable()
            netType = getNetworkType()
        }
        return isUsable(netAvailable, netType)
    }

    interface NetworkChangeListener {
        fun useableChanged(lastNetworkUseable: Boolean, currentNetworkUseable: Boolean)
        fun netToWifi()
        fun wifiToNet()
    }

    fun registerReceiver2() {
        // The flag makes registration happen at most once per process.
        if (registered) {
            return
        }
        registered = true
        val intentFilter = IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
        // The receiver is registered on the application context, so it is not tied to any
        // activity's lifetime.
        AppContextHolder.appContext.applicationContext.registerReceiver(connectivityReceiver,
                intentFilter)
    }

}
