/*
 * Decodes a Base64 string and decrypts it with DES in CBC mode with PKCS5 padding, returning the
 * plaintext as UTF-8 text. The key text and the key-spec algorithm name are read once, when the
 * object is initialised, from StringDecryptor.decrypt. The same fixed eight-byte IV is reused on
 * every call.
 */
package com.jallarix.common.util.encrypt

import android.util.Base64
import android.util.Base64 as Base64Helper
import stringguard.natives.core.decoder.NativeStringGuard as StringDecryptor
import app.util2.StringUtils
import kotlin.text.Charsets as TextCharsets
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Base64 -> DES 解密工具
 * key/algorithm 由 StringDecryptor 解密
 */
object DesCipher {

    private val key: String = StringDecryptor.decrypt("IAsbCxkkCwE=")
    private val algorithm: String = StringDecryptor.decrypt("ECcm")
    /**
     * DES in CBC mode needs an IV of exactly eight bytes, which is the cipher's block size. An IV
     * of any other length makes cipher.init throw InvalidAlgorithmParameterException.
     */
    private val iv = byteArrayOf(0x12, 0x34, 0x56, 0x78, -0x70, -0x55, -0x33, -0x11)

    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    fun decrypt2(entryStr: String?): String? {
        // Null and empty input come back unchanged, so a null argument yields null rather than an
        // exception.
        if (entryStr == null || StringUtils.isEmpty(entryStr)) {
            return entryStr
        }
        val buf = Base64Helper.decode(entryStr, Base64.DEFAULT)
        val ivSpec = IvParameterSpec(iv)
        // The key is built from the UTF-8 bytes of the key text and is labelled with the algorithm
        // name read at initialisation.
        val key2 = SecretKeySpec(key.toByteArray(TextCharsets.UTF_8), algorithm)
        val cipher = Cipher.getInstance("DES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, key2, ivSpec)
        // doFinal strips the PKCS5 padding. Input whose length is not a multiple of eight throws
        // IllegalBlockSizeException. A wrong key or corrupt data usually surfaces as
        // BadPaddingException.
        val decrypted = cipher.doFinal(buf)
        return String(decrypted, TextCharsets.UTF_8)
    }
}
