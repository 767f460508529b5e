/*
 * A runtime-retained marker annotation whose companion holds the Int download states: 0 for
 * unknown and 1 for success.
 */
package com.nordetro.model

/**
 * 下载状态
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class DownloadStatus {
    companion object {
        /**
         * 未知状态
         */
        const val Unknown = 0

        /**
         * 下载成功
         */
        const val Success = 1
    }
}
