/*
 * Encrypts and decrypts byte arrays with AES in CBC mode and PKCS5 padding. The key is a
 * 16-character string passed on each call, and the IV is the fixed AES.IV. Each call builds a
 * fresh Cipher, so calls share no cipher state. Both methods log any failure and return null
 * instead of throwing.
 */
package cn.ralvidor.ejoya.net.dto.secure;

import cn.normero.library.security.AES;
import cn.normero.library.stat.log.NGLog;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESCipher {

    public static final String ALGORITHM = "AES/CBC/PKCS5Padding";

    public static final String KEY = AES.KEY;
    public static final String IV = AES.IV;
    private static final NGLog LOGGER = NGLog.createNGLog(AESCipher.class.getName());

    /**
     * A null key or a key whose length is not 16 characters returns null. The key becomes raw
     * bytes through the platform default charset.
     */
    public static byte[] encrypt(byte[] data, String key) {
        if (key == null || key.length() != 16) {
            return null;
        }

        try {
            byte[] raw = key.getBytes();
            SecretKeySpec keySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance(ALGORITHM);// "算法/模式/补码方式"
            IvParameterSpec iv = new IvParameterSpec(IV.getBytes());// 使用CBC模式，需要一个向量iv
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, iv);

            return cipher.doFinal(data);
        } catch (Exception ex) {
            LOGGER.e(ex);
        }

        return null;
    }

    public static byte[] decrypt(byte[] data, String key) {
        // Unlike encrypt, this also rejects null or empty data before touching the cipher.
        if (data == null || data.length == 0 || key == null || key.length() != 16) {
            return null;
        }

        try {
            byte[] raw = key.getBytes();
            SecretKeySpec keySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            IvParameterSpec iv = new IvParameterSpec(IV.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, keySpec, iv);

            byte[] original = cipher.doFinal(data);

            return original;
        } catch (Exception e) {
            LOGGER.e(e);
        }
        return null;
    }

}
