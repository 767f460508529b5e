package app.state

import app.util2.ClientInfo

/**
 * 全局状态管理对象
 * 存储应用级别的共享状态
 */
object AppState {
    /** 时间戳 */
    var timestamp: Long = 0

    /** 是否处于播放状态 */
    var isPlaying: Boolean = false
        @JvmName("playing") get

    /** For callers written as isPlaying(). */
    fun isPlaying(): Boolean = isPlaying

    /** 是否已暂停 */
    var isPaused: Boolean = false

    /** 是否检查网络可用性 */
    val checkNetworkAvailability: Boolean = ClientInfo.shouldCheckNetwork()
}
