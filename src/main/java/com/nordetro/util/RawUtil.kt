/*
 * Builds an android.resource URI that addresses a raw resource of this app's package by its
 * numeric id.
 */
package com.nordetro.util

import android.net.Uri

object RawUtil {
    fun getUri(rawId: Int): Uri {
        return Uri.parse("android.resource://" + ContextHolder.context.packageName.toString() + "/" + rawId)
    }
}
