/*
 * Decrypts AES data under a key taken from the UTF-8 bytes of a string and returns the plain
 * bytes.
 */
package cn.com.oblenex.star.cloudtalk.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 解密（AES/ECB/PKCS5Padding，16 字节密钥）
 */
public class AESUtil {

    public static byte[] decrypt(String key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key's UTF-8 byte length must be 16, 24 or 32, or init throws; a wrong key or bad
        // padding makes doFinal throw.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
        return cipher.doFinal(data);
    }
}
