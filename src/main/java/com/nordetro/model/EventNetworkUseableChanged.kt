package com.nordetro.model

/**
 *网络是否可用发生变化
 * @property lastNetworkUseable Boolean //上次是否可用
 * @property currentNetworkUseable Boolean //当前是否可用
 */
data class EventNetworkUseableChanged(val lastNetworkUseable: Boolean, val currentNetworkUseable: Boolean)
