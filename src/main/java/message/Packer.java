/*
 * Turns a Letter into a Packet and back using a layout in which each segment is preceded by its
 * byte count as five zero-padded decimal digits. Packing may compress the body. When the instance
 * was built with encryption on, it also encrypts the body with TripleDes under a random
 * 24-character key held by this instance, and sends that key, encrypted with
 * GatewayConfig.rsaPublicKey, as an extra middle segment. Unpacking reads the first segment as the
 * envelope and the next as the body. It then decrypts with this instance's key and decompresses
 * when the Packet is flagged as compressed.
 */
package message;

import app.util.DeviceInfoUtil;
import app.util.Logger;

import crypto.Compressor;
import crypto.RsaCipher;
import crypto.TripleDes;

import gateway.GatewayConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Locale;

/**
 * 网关报文打包/解包
 * <p>
 * 将{@link Letter}打包成{@link Packet}包或将{@link Packet}包解包成{@link Letter}
 * <p>
 * 报文格式: ("xxxxxEnvelop")("xxxxx")("xxxxxBody")
 * <p>
 * 信封字节数(Envelop byte size): 5byte
 * <p>
 * 信封数据(Envelop data): (xxxxx)byte
 * <p>
 * Key字节数(Key byte size): 5byte (仅加密时)
 * <p>
 * Key数据(Key data): (xxxxx)byte (仅加密时)
 * <p>
 * 正文字节数(Body byte size): 5byte
 * <p>
 * 正文数据(Body data): (xxxxx)byte
 */
public final class Packer
{
    /**
     * 是否需要加密
     */
    public boolean encrypted;
    /**
     * TripleDes使用的随机key
     */
    public String key;

    /**
     * One random key is drawn per Packer, so every packet this instance packs or unpacks uses the
     * same key. Twenty-four characters give the 24 bytes of a three-key DESede key when each
     * character encodes to one byte.
     */
    public Packer(boolean secret)
    {
        encrypted = secret;
        key = DeviceInfoUtil.randomString(24);
    }

    /**
     * 将字符串数据长度值转换为数字
     *
     * @param data 字符串数据长度值
     * @return 数字长度值
     */
    public static int parseLength(String data)
    {
        // Non-digit text, such as a header cut short, throws NumberFormatException; inside unpack
        // this lands in its catch and is logged.
        return Integer.parseInt(data);
    }

    /**
     * 将数字长度值转换为字符串
     *
     * @param data 数字长度值
     * @return 字符串数据长度值
     */
    public static String formatLength(int data)
    {
        // Pads with leading zeros, e.g. 42 becomes 00042; Locale.US keeps the digits ASCII. A
        // segment must stay at or below 99999 bytes for the header to remain five characters.
        return String.format(Locale.US, "%05d", data);
    }

    /**
     * Des3加密
     *
     * @param key   key
     * @param data  需要加密的字节数组
     * @param token 加密用的Iv字符串
     * @return 加密后的字节数组
     */
    public static byte[] encryptBytes(String key, byte[] data, String token)
    {
        return TripleDes.encryptBytes(key, data, token);
    }

    /**
     * 使用Rsa算法加密TripleDes的key
     *
     * @param key             3Des使用的key
     * @param rsaPublicKeyPem Rsa算法使用的公钥
     * @return 加密后的字节数组
     */
    public static byte[] encryptKey(String key, String rsaPublicKeyPem)
    {
        return RsaCipher.encryptKey(key, rsaPublicKeyPem);
    }

    /**
     * 将多个字节数组打包成字节数组
     *
     * @param nodes 需要打包的多个字节数组
     * @return 打包后的字节数组
     */
    public static byte[] packSegments(byte[]... nodes)
    {
        // Null or zero segments give null rather than an empty array.
        if (nodes == null || nodes.length == 0)
        {
            return null;
        }

        byte[] packedData = null;
        ByteArrayOutputStream byteOs = null;
        DataOutputStream dataOs = null;

        try
        {
            byteOs = new ByteArrayOutputStream();
            dataOs = new DataOutputStream(byteOs);

            // Each segment is written as its header and then its bytes, e.g. a 3-byte node gives
            // 00003 followed by those 3 bytes. A null node throws, which is logged and leaves the
            // result null.
            for (byte[] node : nodes)
            {
                dataOs.write(formatLength(node.length).getBytes());
                dataOs.write(node);
            }

            dataOs.flush();
            packedData = byteOs.toByteArray();
        }
        catch (Exception e)
        {
            Logger.logThrowable(e);
        }
        finally
        {
            if (byteOs != null)
            {
                try
                {
                    byteOs.close();
                }
                catch (Exception ignored)
                {

                }
            }

            if (dataOs != null)
            {
                try
                {
                    dataOs.close();
                }
                catch (Exception ignored)
                {

                }
            }
        }

        return packedData;
    }

    /**
     * Des3解密
     *
     * @param key   key
     * @param data  需要解密的字节数组
     * @param token 加密用的Iv字符串
     * @return 解密后的字节数组
     */
    public static byte[] decryptBytes(String key, byte[] data, String token)
    {
        return TripleDes.decryptBytes(key, data, token);
    }

    /**
     * 组装报文数据包
     *
     * @param letter   报文
     * @param compress 是否压缩
     * @param iv       加密用的Iv字符串
     * @return 报文数据包
     */
    public Packet pack(Letter letter, boolean compress, String iv)
    {
        if (letter == null)
        {
            return null;
        }

        byte[] data;
        byte[] packedData;
        byte[] envelopBytes = letter.getEnvelop().getBytes();
        byte[] bodyBytes = letter.getBody().getBytes();

        // If compression throws, the flag is cleared so the Packet reports an uncompressed body
        // and the original bytes are sent.
        if (compress)
        {
            try
            {
                bodyBytes = Compressor.compress(bodyBytes);
            }
            catch (Exception e)
            {
                compress = false;
            }
        }

        // The encrypted layout has three segments (envelope, RSA-encrypted key, DESede body) and
        // the plain one has two. The envelope is never compressed or encrypted.
        if (encrypted)
        {
            byte[] encryptedKeyBytes = encryptKey(key, GatewayConfig.rsaPublicKey);
            byte[] encryptedBodyBytes = encryptBytes(key, bodyBytes, iv);
            data = packSegments(envelopBytes, encryptedKeyBytes, encryptedBodyBytes);
        }
        else
        {
            data = packSegments(envelopBytes, bodyBytes);
        }

        packedData = data;

        // The compression flag travels on the Packet, not inside the bytes; unpack reads it from
        // there.
        return new Packet(compress, packedData);
    }

    /**
     * 解析报文数据包
     *
     * @param packet 报文数据包
     * @param iv     加密用的Iv字符串
     * @return 报文
     */
    public Letter unpack(Packet packet, String iv)
    {
        String envelop = null;
        String body = null;
        int length;
        byte[] lengthBytes;

        ByteArrayInputStream byteIs = null;

        try
        {
            // A null packet or null data throws here. The exception is logged, and with nothing
            // parsed the method returns null.
            byteIs = new ByteArrayInputStream(packet.getData());

            // 获得Envelop
            lengthBytes = new byte[5];
            byteIs.read(lengthBytes);
            length = parseLength(new String(lengthBytes));
            byte[] envelopBytes = new byte[length];
            byteIs.read(envelopBytes);
            envelop = new String(envelopBytes);

            // 获得Body
            lengthBytes = new byte[5];
            byteIs.read(lengthBytes);
            length = parseLength(new String(lengthBytes));
            // A zero length leaves body null, so the Letter carries only the envelope.
            if (length > 0)
            {
                byte[] bodyBytes = new byte[length];
                byteIs.read(bodyBytes);
                //如果是需要加密的
                if (encrypted)
                {
                    // Decryption comes before decompression, the reverse of pack, which compresses
                    // and then encrypts.
                    bodyBytes = decryptBytes(key, bodyBytes, iv);
                }
                if (packet.getCompressed())
                {
                    bodyBytes = Compressor.decompress(bodyBytes);
                }
                body = new String(bodyBytes);
            }
        }
        catch (Exception e)
        {
            // A failure after the envelope was read keeps the envelope, so a Letter with a null
            // body can still be returned.
            Logger.logThrowable(e);
        }
        finally
        {
            if (byteIs != null)
            {
                try
                {
                    byteIs.close();
                }
                catch (Exception ignored)
                {

                }
            }
        }

        if (envelop == null && body == null)
        {
            return null;
        }

        return new Letter(envelop, body);
    }
}
