/*
 * Wraps AES in CBC mode with PKCS5 padding for byte arrays, plus helpers that Base64-encode the
 * ciphertext or Base64-decode the input before decrypting. encrypt and decrypt build the key from
 * the given 16-character string and the IV from the static IV field. They turn any crypto
 * exception into a null return rather than throwing.
 */
package cn.normero.library.security;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AES {
    private static final String ALGORITHM = "AES/CBC/PKCS5Padding";
    private static final int KEY_TYPE = 0;
    private static final int IV_TYPE = 1;

    /**
     * Public and mutable. encrypt and decrypt read IV on every call, so it must hold a 16-byte
     * value before use; KEY is not read by any method here.
     */
    public static String KEY;
    public static String IV;

    static {
        try {
            KEY = new String(new byte[]{});
            IV = new String(new byte[]{});
        } catch (Throwable t) {
        }
    }

    /**
     * 对待加密的字节数组使用AES算法进行加密，并且以Base64编码格式的字符串返回加密结果
     *
     * @param plainData 待加密的字节
     * @param key       加密用的密钥
     *
     * @return 加密后的Base64编码格式的字符串
     */
    public static String encryptToBase64Str(final byte[] plainData, final String key) {
        return encryptToBase64Str(plainData, key, Base64.DEFAULT);
    }

    /**
     * 对待加密的字节数组使用AES算法进行加密，并且根据flags要求以Base64编码格式的字符串返回加密结果
     *
     * @param plainData 待加密的字节
     * @param key       加密用的密钥
     * @param flags     返回的Base64编码模式
     *
     * @return 加密后的Base64编码格式的字符串
     */
    public static String encryptToBase64Str(final byte[] plainData, final String key, final int flags) {
        byte[] encrypted = encrypt(plainData, key);
        // A null from encrypt, caused by a bad key or any crypto exception, is returned as null
        // instead of being encoded.
        if (encrypted == null) {
            return null;
        }

        return Base64.encodeToString(encrypted, flags);
    }

    /**
     * 对待加密的字节数组使用AES算法进行加密
     *
     * @param plainData 待加密的字节
     * @param key       加密用的密钥，长度须为16
     *
     * @return 加密后的结果
     */
    public static byte[] encrypt(final byte[] plainData, final String key) {
        // The check counts characters, but the key is the platform-charset bytes of those
        // characters. 16 ASCII characters give a 128-bit key; other characters change the byte
        // count and hence the key size or validity.
        if (key == null || key.length() != 16) {
            return null;
        }

        try {
            // 通过密码获取密钥
            byte[] raw = key.getBytes();
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");

            Cipher cipher = Cipher.getInstance(ALGORITHM);
            IvParameterSpec iVSpec = new IvParameterSpec(IV.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iVSpec);
            // Padding rounds the output up to whole 16-byte blocks and adds a full block when the
            // input is already aligned: 20 bytes give 32, and 16 bytes also give 32.
            return cipher.doFinal(plainData);

        } catch (Exception e) { // 各种可能的异常
            return null;
        }
    }


    /**
     * 将使用Base64编码后的字符串先进行AES解密，并且返回原始的字节数组
     *
     * @param cipherBase64Str 已经使用Base64编码的被加密后的字符串
     * @param key             解密用的密钥
     *
     * @return 解密后的结果
     */
    public static byte[] decryptBase64Str(final String cipherBase64Str, final String key) {
        return decryptBase64Str(cipherBase64Str, key, Base64.DEFAULT);
    }

    /**
     * 将使用Base64编码后的字符串先进行AES解密，并且返回原始的字节数组
     *
     * @param cipherBase64Str 已经使用Base64编码的被加密后的字符串
     * @param key             解密用的密钥
     * @param flags           解析的Base64编码模式
     *
     * @return 解密后的结果
     */
    public static byte[] decryptBase64Str(final String cipherBase64Str, final String key, final int flags) {
        // Base64.decode throws IllegalArgumentException on malformed input rather than returning
        // null, and nothing here catches it.
        byte[] cipherData = Base64.decode(cipherBase64Str, flags);
        if (cipherData == null) {
            return null;
        }

        return decrypt(cipherData, key);
    }

    /**
     * 将被加密的字节数组先进行AES解密，并且返回原始的字节数组
     *
     * @param cipherData 被加密后的字节数组
     * @param key        解密用的密钥，长度须为16
     *
     * @return 解密后的结果
     */
    public static byte[] decrypt(final byte[] cipherData, final String key) {
        if (key == null || key.length() != 16) {
            return null;
        }
        try {
            byte[] raw = key.getBytes();
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");

            Cipher cipher = Cipher.getInstance(ALGORITHM);
            IvParameterSpec ivSpec = new IvParameterSpec(IV.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec);
            // A wrong key, IV or padding surfaces as an exception and thus as null, so callers
            // cannot tell bad data from a bad key.
            return cipher.doFinal(cipherData);
        } catch (Exception e) {
            return null;
        }
    }
}
