/*
 * Shares one OkHttpClient with default settings, built on first access.
 */
package com.nordetro.logic

import okhttp3.OkHttpClient

object DownloadManager {
    val okHttpClient by lazy { OkHttpClient.Builder().build() }
}
