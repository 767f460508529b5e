/*
 * Keeps whether the network is usable, and of which type, in singleton state that a connectivity
 * broadcast receiver refreshes. The receiver snapshots the old cached values, re-queries
 * ConnectivityManager, and notifies registered listeners of changes in usability and of switches
 * between Wi-Fi and mobile. isNetworkUseable registers that receiver on its first call and seeds
 * the cache; until then the cached fields stay false and 0. Other helpers query the system
 * directly each time, and pingIpAddress runs a blocking shell ping.
 */
package com.nordetro.util

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Proxy
import android.telephony.TelephonyManager
import android.text.TextUtils
import com.solratra.common.model.NetType

object NetworkUtil {

    interface NetworkListener {
        fun useableChanged(lastNetworkUseable: Boolean, currentNetworkUseable: Boolean)
        fun wifiToNet()
        fun netToWifi()
    }

    /**
     * Set before registering and never reset in this object, so the receiver is registered at most
     * once per process.
     */
    private var registered = false

    /** 网络是否可用等 */
    private var netAvailable: Boolean = false

    /** 网络类型：4 wifi，1 2g，2 3g，3 4g */
    @NetType
    private var netType: Int = 0
    /**
     * 判断网络是否可用
     */
    fun queryNetworkAvailable(): Boolean {
        val cm = ContextHolder.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = cm.activeNetworkInfo
        // A null activeNetworkInfo, meaning no default network, gives false.
        return networkInfo != null && networkInfo.isAvailable
    }

    /**
     * 判断网络是否可用目前需要同时兼顾网络是否可用和网络类型两个变量
     */
    fun isUseable(netAvailable: Boolean, @NetType netType: Int): Boolean {
        // Availability alone is not enough: netAvailable true with netType 0 gives false.
        return netAvailable && (4 == netType
                || 2 == netType
                || 3 == netType
                || 1 == netType)
    }

    private val netReceiver: BroadcastReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            // Snapshot the old shared values before overwriting them, so the comparisons below use
            // the pre-broadcast state.
            val lastNet = netAvailable
            val lastNetType = netType
            val lastNetworkUseable = isUseable(netAvailable, netType)
            netAvailable = queryNetworkAvailable()
            netType = getNetType()
            val currentNetworkUseable = isUseable(netAvailable, netType)
            for (networkListener in networkListeners) {
                // Fires only when usability flips, for example true to false when the connection
                // drops.
                if (lastNetworkUseable != currentNetworkUseable) {
                    networkListener.useableChanged(lastNetworkUseable, currentNetworkUseable)
                }
                // Switch callbacks need the network available before and after plus a changed
                // type; wifiToNet fires only when leaving Wi-Fi, not between mobile
                // types, e.g. 2 to 3.
                if (netAvailable && lastNet && netType != lastNetType) {
                    // For example, type 1 to 4 calls netToWifi and 4 to 3 calls wifiToNet.
                    if (netType == 4 && lastNetType != 4) {
                        networkListener.netToWifi()
                    } else if (lastNetType == 4) {
                        networkListener.wifiToNet()
                    }
                }
            }
        }
    }

    /**
     * 注册网络监听广播
     */
    fun registerNetworkReceiver() {
        if (!registered) {
            registered = true
            val filter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
            // Registered on the application context, so the receiver is not tied to an activity's
            // lifetime.
            ContextHolder.context.applicationContext.registerReceiver(netReceiver, filter)
        }
    }

    /**
     * A HashSet, so adding an equal listener twice keeps one entry and addNetworkListener returns
     * false.
     */
    private val networkListeners: HashSet<NetworkListener> = HashSet<NetworkListener>()

    /**
     * 添加网络监听
     */
    fun addNetworkListener(networkListener: NetworkListener): Boolean {
        return networkListeners.add(networkListener)
    }

    /**
     * 移除网络监听
     */
    fun removeNetworkListener(networkListener: NetworkListener?): Boolean {
        return networkListeners.remove(networkListener)
    }

    /**
     * 获取网络类型
     */
    @NetType
    @SuppressLint("WrongConstant")
    fun getNetType(): Int {
        val cm = ContextHolder.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = cm.activeNetworkInfo
        // Only a connected network is classified; anything else falls through to the fallback
        // below.
        if (networkInfo != null && networkInfo.isConnected) {
            val typeName = networkInfo.typeName
            if (typeName.equals("WIFI", ignoreCase = true)) {
                return 4
            } else if (typeName.equals("MOBILE", ignoreCase = true)) {
                /**
                 * 获取代理ip
                 * 判断是否使用代理上网
                 */
                val host = Proxy.getDefaultHost()
                // A non-empty default proxy host yields 1 without checking the radio type.
                if (!TextUtils.isEmpty(host)) {
                    // 是否使用代理上网
                    return 1
                }
                val telephonyManager = ContextHolder.context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                val connType = telephonyManager.networkType
                if (connType == TelephonyManager.NETWORK_TYPE_1xRTT || connType == TelephonyManager.NETWORK_TYPE_CDMA || connType == TelephonyManager.NETWORK_TYPE_EDGE || connType == TelephonyManager.NETWORK_TYPE_GPRS || connType == TelephonyManager.NETWORK_TYPE_IDEN) {
                    return 1
                } else if (connType == TelephonyManager.NETWORK_TYPE_EVDO_0 || connType == TelephonyManager.NETWORK_TYPE_EVDO_A || connType == TelephonyManager.NETWORK_TYPE_HSDPA
                        || connType ==  TelephonyManager.NETWORK_TYPE_HSPA || connType == TelephonyManager.NETWORK_TYPE_HSUPA || connType == TelephonyManager.NETWORK_TYPE_UMTS 
                        || connType == TelephonyManager.NETWORK_TYPE_EHRPD || connType == TelephonyManager.NETWORK_TYPE_EVDO_B || connType == TelephonyManager.NETWORK_TYPE_HSPAP) {
                    return 2
                } else if (connType == 13) {
                    return 3
                }
            }
        }
        // 无法识别具体类型时，网络可用则返回 3，否则返回 0
        return if (netAvailable) { 3 } else { 0 }

    }

    fun getNetTypeName(): String? {
        // Queries afresh rather than using the cached netType; any code other than 1 to 4 maps to
        // "unknown".
        val netType = getNetType()
        if (netType == 4) {
            return "wifi"
        } else if (netType == 1) {
            return "2g"
        } else if (netType == 2) {
            return "3g"
        } else if (netType == 3) {
            return "4g"
        }
        return "unknown"
    }

    /**
     * 判断网络是否可用
     */
    fun isNetworkUseable(): Boolean {
        // Only the first call seeds the cache; later calls rely on the receiver to keep it
        // current.
        if (!registered) {
            registerNetworkReceiver()
            netAvailable = queryNetworkAvailable()
            netType = getNetType()
        }
        return isUseable(netAvailable, netType)
    }

    /**
     * 是否是WIFI
     */
    fun isWifi(): Boolean {
        // Usability comes from the cache, while the type is queried afresh.
        return isNetworkUseable() && getNetType() == 4
    }

    /**
     * 检测ip或ip地址是否可以通过ping包访问。
     * 执行出错时返回 true。
     * @param ipAddress 网络地址
     * @param num ping 的次数
     */
    fun pingIpAddress(ipAddress: String, num: Int): Boolean {
        var reachable = true
        try {
            // -c sets the packet count and -w sets a 10-second deadline; waitFor blocks the
            // calling thread until ping exits.
            val process = Runtime.getRuntime().exec(
                "ping -c $num -w 10 $ipAddress")
            val exitvalue = process.waitFor() // 得到返回值，ping通返回0，ping不通返回非0。
            if (exitvalue != 0) {
                reachable = false
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return reachable
    }

}
