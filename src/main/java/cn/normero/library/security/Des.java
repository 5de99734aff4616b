/*
 * Encrypts strings with DES through the provider's default "DES" transformation and returns the
 * ciphertext as uppercase hex; deCrypto reverses this. Both methods build the key from the key
 * string via DESKeySpec. Both return null for null input or when no DES provider exists. Other
 * crypto exceptions propagate to the caller.
 */
package cn.normero.library.security;

import cn.normero.library.stat.log.NGLog;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 可以对字符串进行加密/解密,加密结果为HEX
 */

public class Des {

    private static final NGLog LOGGER = NGLog.createNGLog(Des.class.getName());

    public Des() {
    }

    /**
     * 加密
     *
     * @param plain 明文
     * @param key   key值
     *
     * @return 加密后的值
     *
     * @throws InvalidKeySpecException
     * @throws InvalidKeyException
     * @throws NoSuchPaddingException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     */
    public static String enCrypto(String plain, String key) throws InvalidKeySpecException
            , InvalidKeyException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException {
        if (null==plain) {
            return null;
        }
        SecretKeyFactory keyFactory;
        Cipher cipher;
        byte[] b;
        StringBuffer buf = new StringBuffer();
        // DESKeySpec uses only the first 8 bytes of the key and throws InvalidKeyException when
        // there are fewer; a null key throws NullPointerException here.
        DESKeySpec spec = new DESKeySpec(key.getBytes());

        try {
            keyFactory = SecretKeyFactory.getInstance("DES");
            // Plain "DES" uses the provider's default mode and padding, and decryption below
            // relies on the same defaults.
            cipher = Cipher.getInstance("DES");
        } catch (NoSuchAlgorithmException e) {
            LOGGER.w(e);
            return null;
        }

        cipher.init(Cipher.ENCRYPT_MODE, keyFactory.generateSecret(spec));
        // String bytes use the platform default charset on both sides, so encryption and
        // decryption must run under the same charset.
        b = cipher.doFinal(plain.getBytes());

        String strTemp;
        for (int i = 0; i < b.length; i++) {
            // Masking with 0xFF avoids sign extension, and single digits get a leading zero, so
            // each byte becomes exactly two hex characters. For example, byte -1 gives "ff" and
            // byte 10 gives "0a" before uppercasing.
            strTemp = Integer.toHexString(0xFF & b[i]);
            if (strTemp.length() == 1) {
                buf.append("0" + strTemp);
            } else {
                buf.append(strTemp);
            }
        }
        return buf.toString().toUpperCase();
    }

    /**
     * 解密
     *
     * @param hexData 密文
     * @param key     key值
     *
     * @return 解密后的值
     *
     * @throws InvalidKeyException
     * @throws InvalidKeySpecException
     * @throws NoSuchPaddingException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     */
    public static String deCrypto(String hexData, String key) throws InvalidKeyException, InvalidKeySpecException,
            NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException {

        if (null==hexData) {
            return null;
        }
        SecretKeyFactory keyFactory;
        Cipher cipher;
        DESKeySpec spec = new DESKeySpec(key.getBytes());
        try {
            keyFactory = SecretKeyFactory.getInstance("DES");
            cipher = Cipher.getInstance("DES");
        } catch (NoSuchAlgorithmException e) {
            LOGGER.w(e);
            return null;
        }
        cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(spec));

        // Expects an even-length hex string in either letter case. An odd length makes the last
        // substring run past the end and throw, and non-hex characters throw
        // NumberFormatException.
        byte plain[] = new byte[hexData.length() / 2];

        for (int i = 0; i < hexData.length(); i += 2) {
            plain[i / 2] = (byte) (Integer.parseInt(hexData.substring(i, i + 2), 16));
        }
        return new String(cipher.doFinal(plain));
    }
}
