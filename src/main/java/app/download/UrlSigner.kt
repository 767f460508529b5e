package app.download

import app.util2.HashUtils
import app.util2.UrlUtils

/**
 * Signs the app's API requests: a timestamp and an MD5 of url, body, timestamp and key are added as
 * the "ts" and "sign" parameters.
 */
object UrlSigner {
    fun signGetUrl(url: String, key: String?): String = sign(url, "", key)

    fun signPostUrl(url: String, body: String?, key: String?): String = sign(url, body ?: "", key)

    private fun sign(url: String, body: String, key: String?): String {
        val ts = System.currentTimeMillis().toString()
        val withTs = UrlUtils.appendParam(url, "ts", ts)
        return UrlUtils.appendParam(withTs, "sign", HashUtils.md5String(withTs + body + (key ?: "")) ?: "")
    }
}
