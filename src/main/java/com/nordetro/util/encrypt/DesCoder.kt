/*
 * Turns strings into Base64 DES ciphertext and back, using CBC mode with PKCS5 padding, a fixed
 * eight-byte IV and a key whose text NativeStringGuard supplies when the object is first
 * initialized. encrypt and decrypt build the same key and IV on every call, so text from encrypt
 * is valid input to decrypt.
 */
package com.nordetro.util.encrypt

import stringguard.natives.core.decoder.NativeStringGuard

import android.util.Base64

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object DesCoder {

    private val iv = byteArrayOf(0x12, 0x34, 0x56, 0x78, 0x90.toByte(), 0xAB.toByte(), 0xCD.toByte(), 0xEF.toByte())
    private val algorithm: String = NativeStringGuard.decrypt("ECcm")
    private val keyString: String = NativeStringGuard.decrypt("IAsbCxkkCwE=")

    fun decrypt(entryStr: String?): String? {
        // Null or blank input comes back unchanged without decoding. Malformed Base64, or
        // ciphertext made with another key or IV, throws from decode or doFinal, and the exception
        // is not caught here.
        if(entryStr.isNullOrBlank()) return entryStr
        val encrypData = Base64.decode(entryStr, Base64.DEFAULT)
        val ivspec = IvParameterSpec(iv)
        val keySpec = SecretKeySpec(keyString.toByteArray(Charsets.UTF_8), algorithm)
        val cipher = Cipher.getInstance("DES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivspec)
        val decryptedData = cipher.doFinal(encrypData)
        return String(decryptedData, Charsets.UTF_8)
    }

    /**
     * Base64.DEFAULT splits output into lines, and those breaks are removed so the result is one
     * line; decrypt's DEFAULT decoding reads it either way.
     */
    fun encrypt(sourceStr: String): String {
        val sourceBytes = sourceStr.toByteArray(Charsets.UTF_8)
        val ivspec = IvParameterSpec(iv)
        val keySpec = SecretKeySpec(keyString.toByteArray(Charsets.UTF_8), algorithm)
        val cipher = Cipher.getInstance("DES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivspec)

        // 加密
        val encryptedData = cipher.doFinal(sourceBytes)
        // 去掉换行
        return Base64.encodeToString(encryptedData, Base64.DEFAULT).replace("\n".toRegex(), "").trim()
    }
}
