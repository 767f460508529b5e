/*
 * Computes MD5 digests as hex strings for byte arrays, strings and Java-serialized objects. Null
 * inputs and failures both give null. md5Serializable passes the output of serialize into
 * md5Bytes, and md5String passes the string's UTF-8 bytes.
 */
package app.util2

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.ObjectOutputStream
import java.io.Serializable
import java.security.MessageDigest

/**
 * 散列计算Util
 */
object HashUtils {
    val instance: HashUtils get() = this

    fun md5Serializable(obj: Serializable?): String? {
        return if (obj == null)
            null
        else
            md5Bytes(serialize(obj))
    }

    fun md5Bytes(bytes: ByteArray?): String? {
        return if (bytes == null)
            null
        else {
            try {
                // Any failure here, such as the MD5 algorithm being unavailable, is printed and
                // gives null.
                MessageDigest.getInstance("MD5").digest(bytes).toHexString()
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    /**
     * Encoding as UTF-8 makes the hash independent of the platform's default charset.
     */
    fun md5String(obj: String?): String? {
        return if (obj == null)
            null
        else
            md5Bytes(obj.toByteArray(Charsets.UTF_8))
    }

    fun serialize(obj: Serializable?): ByteArray? {
        return if (obj == null)
            null
        else {
            ByteArrayOutputStream().let {
                var out: ObjectOutputStream? = null
                // Any IOException, including one for an object graph with a non-serializable
                // field, gives null. Both streams are closed in finally.
                try {
                    out = ObjectOutputStream(it)
                    out.writeObject(obj)
                    out.flush()
                    it.toByteArray()
                } catch (e: IOException) {
                    e.printStackTrace()
                    null
                } finally {
                    out?.close()
                    it.close()
                }
            }
        }
    }
}
