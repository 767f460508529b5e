package com.nordetro.util

import app.util2.ClientInfo

/** The app's distribution channel, read from its package name. */
object ChannelUtil {
    val appChannel: String get() = ClientInfo.getAppChannel()
    val isHuawei: Boolean get() = appChannel.contains("huawei", ignoreCase = true)
    val isOppo: Boolean get() = appChannel.contains("oppo", ignoreCase = true)

    /** Market channels update through their store; the others download the new apk themselves. */
    fun canUpgradeInside(): Boolean = !isHuawei && !isOppo
}
