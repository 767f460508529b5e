/*
 * Produces lowercase 32-character MD5 hex digests of files and of serializable objects. File
 * content is streamed in 1 KB chunks into MessageDigest and encoded by toHexString. Objects are
 * first turned into bytes with Java serialization in toByteArray and then hashed. I/O or
 * serialization failures are printed and give an empty string.
 */
package com.nordetro.util

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object Md5Util {

    //用来将字节转换成 16 进制表示的字符
    val hexDigits = charArrayOf(
        '0', '1', '2', '3', '4', '5', '6', '7', '8',
        '9', 'a', 'b', 'c', 'd', 'e', 'f'
    )

    /**
     * 加快进制转换
     */
    fun toHexString(bs: ByteArray): String {
        val sb = StringBuilder(bs.size * 2)
        for (b in bs) {
            // Example: byte 0xAB becomes Int -85. Shifting right and masking gives 0xA, which maps
            // to 'a', and the low nibble 0xB maps to 'b', so the result is "ab".
            sb.append(hexDigits[b.toInt() shr 4 and 0x0f])
            sb.append(hexDigits[b.toInt() and 0x0f])
        }
        return sb.toString()
    }

    /**
     * 获取文件md5信息
     */
    fun md5(file: File?): String? {
        var `in`: InputStream? = null
        var ret: String? = null
        try {
            // A null or missing file throws here, and the catch turns that into an empty result.
            `in` = FileInputStream(file)
            val buffer = ByteArray(1024) //一次性读取的字节数
            var len = 0
            val digest: MessageDigest = MessageDigest.getInstance("MD5")
            // read returns -1 at end of stream, which ends the loop.
            while (`in`.read(buffer).also { len = it } > 0) {
                digest.update(buffer, 0, len)
            }

            //转成可读字符 获得摘要
            ret = toHexString(digest.digest())
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        } finally {
            // Closing in finally releases the stream on both success and failure.
            `in`?.close()
        }
        return ret ?: ""
    }

    fun toByteArray(obj: Serializable?): ByteArray? {
        var bytes: ByteArray? = null
        val bos = ByteArrayOutputStream()
        var oos: ObjectOutputStream? = null
        try {
            oos = ObjectOutputStream(bos)
            // Any non-serializable object in the graph throws NotSerializableException, an
            // IOException, so null is returned.
            oos.writeObject(obj)
            oos.flush()
            bytes = bos.toByteArray()
        } catch (ex: IOException) {
            ex.printStackTrace()
        } finally {
            oos?.close()
            bos.close()
        }
        return bytes
    }


    fun md5(obj: Serializable?): String? {
        var digest: ByteArray? = null
        try {
            val md = MessageDigest.getInstance("MD5")
            // A null byte array from toByteArray makes digest throw, and the general catch turns
            // that into an empty string.
            digest = md.digest(toByteArray(obj))
        } catch (e: NoSuchAlgorithmException) {
            // Every Java platform must provide MD5, so this case is treated as fatal.
            throw RuntimeException("Huh, MD5 should be supported?", e)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return if (digest == null || digest.isEmpty()) {
            ""
        } else {
            val sb = StringBuilder(digest.size * 2)
            for (b in digest) {
                // Masking keeps the value in 0..255. Values below 16 get a leading zero, so 0x0A
                // becomes "0a".
                val i: Int = b.toInt() and 0x0ff
                if (i < 16) {
                    sb.append("0")
                }
                sb.append(Integer.toHexString(i))
            }
            sb.toString()
        }
    }
}
