package crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Des3加密/解密
 * <p>
 * 使用TripleDes加密/解密
 */
public class TripleDes
{
    public static String transformation = "DESede/CBC/PKCS5Padding";

    /**
     * Des3加密
     *
     * @param key   key
     * @param data  data
     * @param token token
     * @return 加密后的字符串
     */
    public static String encrypt(String key, String data, String token)
    {
        String result = null;

        try
        {
            result = Base64Codec.encode(encryptBytes(key, data.getBytes(), token));
        }
        catch (Exception ignored)
        {

        }

        return result;
    }

    /**
     * Des3加密
     *
     * @param key   key
     * @param data  data
     * @param token token
     * @return 加密后的字节数组
     */
    public static byte[] encryptBytes(String key, byte[] data, String token)
    {
        byte[] encryptedData = null;

        try
        {
            SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(), "DESede");
            Cipher cipher = Cipher.getInstance(transformation);
            byte[] iv = IvGenerator.generate(cipher, token);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(iv));
            encryptedData = cipher.doFinal(data);
        }
        catch (Exception ignored)
        {

        }

        return encryptedData;
    }

    /**
     * TripleDes解密
     *
     * @param key   key
     * @param data  data
     * @param token token
     * @return 解密后的字符串
     */
    public static String decrypt(String key, String data, String token)
    {
        String result = null;

        try
        {
            byte[] dataByte = decryptBytes(key, Base64Codec.decode(data), token);
            result = new String(dataByte);
        }
        catch (Exception ignored)
        {

        }

        return result;
    }

    /**
     * TripleDes解密
     *
     * @param key   key
     * @param data  data
     * @param token token
     * @return 解密后的字节数组
     */
    public static byte[] decryptBytes(String key, byte[] data, String token)
    {
        byte[] decryptedData = null;

        try
        {
            SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(), "DESede");
            Cipher cipher = Cipher.getInstance(transformation);
            byte[] iv = IvGenerator.generate(cipher, token);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(iv));
            decryptedData = cipher.doFinal(data);
        }
        catch (Exception ignored)
        {

        }

        return decryptedData;
    }
}
