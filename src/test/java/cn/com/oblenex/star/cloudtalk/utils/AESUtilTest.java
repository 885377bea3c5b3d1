/*
 * Encrypts a known ASCII text with the JDK's own AES cipher (ECB mode, PKCS5 padding, a 16-byte
 * key) and checks that AESUtil.decrypt returns the same bytes.
 */
package cn.com.oblenex.star.cloudtalk.utils;

import org.junit.Test;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertEquals;

public class AESUtilTest {

    @Test
    public void decryptsWhatTheKeyEncrypted() throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("0123456789abcdef".getBytes("UTF-8"), "AES"));
        byte[] data = cipher.doFinal("Type=House;Value=42".getBytes("US-ASCII"));

        assertEquals("Type=House;Value=42", new String(AESUtil.decrypt("0123456789abcdef", data), "US-ASCII"));
    }
}
