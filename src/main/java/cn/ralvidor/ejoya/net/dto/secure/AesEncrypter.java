/*
 * Generates random alphanumeric keys and runs AES/CBC/PKCS5Padding with a 16-character key, whose
 * bytes serve as both the key and the IV. encrypt takes UTF-8 text and returns raw ciphertext.
 * decrypt takes Base64 text, decodes it, then decrypts it to plaintext bytes, so a caller holding
 * raw bytes must Base64-encode them first.
 */
package cn.ralvidor.ejoya.net.dto.secure;

import cn.normero.library.stat.log.NGLog;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class AesEncrypter {
    public static final String INIT_REQUEST_KEY = "MGlVenFKWmxQUXNSYkV1ZQ==";

    private final static String INSTANCE = "AES/CBC/PKCS5Padding";
    private static final NGLog LOGGER = NGLog.createNGLog(AesEncrypter.class.getName());
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * A length outside 1..32 falls back to 16, so randomKey(0) and randomKey(40) both give 16
     * characters. Each character is drawn uniformly by SecureRandom from the 62-symbol alphabet.
     */
    public static String randomKey(int length){
        int maxLength = 32;
        if(length <=0 || length > maxLength) {
            length = 16;
        }

        String str = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number  =   RANDOM.nextInt(str.length());
            sb.append(str.charAt(number));
        }
        return sb.toString();
    }

    /**
     * A null or wrong-length key is logged and returns null. Cipher exceptions, and a
     * NullPointerException for null data, propagate to the caller.
     */
    public static byte[] encrypt(String data, String key) throws Exception {
        if (key == null) {//键为空
            LOGGER.e("Key为空null");
            return null;
        }
        if (key.length() != 16) {//密匙长度不够
            LOGGER.e("Key长度不是16位");
            return null;
        }
        byte[] raw = key.getBytes();
        SecretKeySpec keySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance(INSTANCE);// "算法/模式/补码方式"
        IvParameterSpec iv = new IvParameterSpec(key.getBytes());// 使用CBC模式，需要一个向量iv
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, iv);

        return cipher.doFinal(data.getBytes("UTF-8"));
    }

    /**
     * Applies the same key checks as encrypt. Any exception, including a padding failure after
     * Base64 decoding, is logged and turned into a null return.
     */
    public static byte[] decrypt(String data, String key) throws Exception {
        try {
            if (key == null) {//键为空
                LOGGER.e("Key为空null");
                return null;
            }
            if (key.length() != 16) {//密匙长度不够
                LOGGER.e("Key长度不是16位");
                return null;
            }
            byte[] raw = key.getBytes();
            SecretKeySpec keySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance(INSTANCE);
            IvParameterSpec iv = new IvParameterSpec(key.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, keySpec, iv);

            return cipher.doFinal(Base64.decodeBase64(data.getBytes()));
        } catch (Exception e) {
            LOGGER.e(e);
            return null;
        }
    }

}
