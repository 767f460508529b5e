/*
 * Percent-decodes a URI's string form as UTF-8, falling back to the undecoded string if the
 * charset is unsupported.
 */
package app.util2

import android.net.Uri

import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.net.URLEncoder

object UriUtils {
    fun getDecodedUriString(uri: Uri): String? {
        var result: String?

        try {
            result = uri.toString()

            // Literal plus signs are turned into %2B first, so decoding keeps them as plus signs
            // instead of turning them into spaces.
            result = URLDecoder.decode(result.replace("\\+".toRegex(), URLEncoder.encode("+", "utf-8")), "utf-8")
        } catch (ignore: UnsupportedEncodingException) {
            result = uri.toString()
        }

        return result
    }
}
