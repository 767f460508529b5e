/*
 * Builds and reads URL query strings. appendParam adds key=value after '?' or '&', depending on
 * what the URL already holds, without encoding either part. parseUrl and parseQuery split a query
 * into a map through parseParams, which drops malformed pairs and lets later duplicates win.
 */
package app.util2

import android.text.TextUtils
import java.net.URLDecoder
import java.net.URLEncoder

object UrlUtils {
    fun appendParam(url: String, key: String, value: String): String {
        if (TextUtils.isEmpty(url)) {
            return url
        }
        return if (url.contains("?")) {
            // For example, "a?x=1" with k and v gives "a?x=1&k=v", and "a?" gives "a?k=v".
            url.trim { it <= ' ' } + (if (url.endsWith("?")) "" else "&") + key + "=" + value
        } else {
            url.trim { it <= ' ' } + "?" + key + "=" + value
        }
    }

    /**
     * Parameters are appended in HashMap iteration order, which is unspecified.
     */
    fun appendParams(url: String, params: HashMap<String, String>?): String {
        var url = url
        if (!params.isNullOrEmpty()) {
            for ((key, value) in params) {
                url = appendParam(url, key, value)
            }
        }
        return url
    }

    fun parseUrl(url: String): HashMap<String, String> {
        var urlCopy = url
        // A string without a scheme separator is decoded once as a whole before the query is
        // looked for.
        if (!urlCopy.contains("://")) {
            urlCopy = URLDecoder.decode(urlCopy, "utf-8")
        }
        val indexQuestion = urlCopy.indexOf("?")
        // A '?' at index 0 counts as no query.
        if (indexQuestion > 0) {
            val query = urlCopy.substring(indexQuestion + 1)
            return parseQuery(query)
        }
        return HashMap()
    }

    fun parseQuery(params: String): HashMap<String, String> {
        return parseParams(params, true)
    }

    fun parseParams(params: String, decodeValue: Boolean): HashMap<String, String> {
        val result = HashMap<String, String>()
        val pairs: Array<String> = params.split("&".toRegex()).toTypedArray()
        if (!pairs.isNullOrEmpty()) {
            for (pair in pairs) {
                try {
                    var pairCopy = pair
                    var idx = pairCopy.indexOf("=")
                    // A pair without '=' may be encoded as a whole, for example "a%3Db", so it is
                    // decoded and searched again.
                    if (idx < 0) {
                        pairCopy = URLDecoder.decode(pairCopy, "utf-8")
                        idx = pairCopy.indexOf("=")
                    }
                    // Pairs with an empty key or no '=' are dropped, and "k=" yields an empty
                    // value.
                    if (idx > 0) {
                        val key = pairCopy.substring(0, idx)
                        var rawValue = if (pairCopy.length - 1 > idx) pairCopy.substring(idx + 1) else ""
                        // keep a literal '+' from turning into a space when the value is decoded
                        rawValue = rawValue.replace("\\+".toRegex(), URLEncoder.encode("+", "utf-8"))
                        val value = if (decodeValue) URLDecoder.decode(rawValue, "utf-8") else rawValue
                        result[key] = value
                    }
                } catch (e: Exception) {
                    // A failure while decoding skips only that pair.
                    e.printStackTrace()
                }
            }
        }
        return result
    }
}
