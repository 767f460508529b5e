/*
 * Checks on a background thread that the MD5 of the app's first signing certificate ends with a
 * fixed hex string. If it does not match, or cannot be computed, the process is killed through
 * ProcessUtil. getSignature supplies the certificate bytes, and md5 turns them into lowercase hex,
 * which verify compares.
 */
package com.nordetro.util

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.text.TextUtils
import android.util.Log
import java.security.MessageDigest
import org.jetbrains.anko.doAsync

object VerifySignature {

    fun getSignature(context: Context): ByteArray? {
        return try {
            // Only the first certificate is used, and any failure, including a missing array,
            // gives null.
            val packageInfo: PackageInfo = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
            packageInfo.signatures!![0].toByteArray()
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Each digest byte becomes two lowercase hex digits: -1 becomes 255, then ff, and 10 becomes
     * 0a because values below 16 get a leading zero. Any exception gives an empty string.
     */
    fun md5(bytes: ByteArray?): String? {
        try {
            val messageDigest: MessageDigest = MessageDigest.getInstance("MD5")
            messageDigest.update(bytes)
            val digest: ByteArray = messageDigest.digest()
            val strBuilder = StringBuilder()
            for (b in digest) {
                var i: Int = b.toInt()
                if (i < 0) {
                    i += 256
                }
                if (i < 16) {
                    strBuilder.append("0")
                }
                strBuilder.append(i.toString(16))
            }
            return strBuilder.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }

    fun verify() {

        doAsync {
            val signMD5 = md5(getSignature(ContextHolder.context))
            Log.e("VerifySignature", "VerifySignature=$signMD5")
            // An empty digest and a mismatched one both lead to the kill. The digest is lowercased
            // before the suffix check.
            if (TextUtils.isEmpty(signMD5) || !(signMD5!!.lowercase().endsWith("5c00d32ee6aa6c58a7efec0e9cd996fb"))) {
                ProcessUtil.killProcess()
            }
        }
    }
}
