/*
 * Seals request bodies with a per-thread random AES key and opens responses with that same key.
 * encode RSA-encrypts the Base64 form of the key, AES-encrypts the JSON text, and returns the two
 * Base64 strings joined. decode must run on the encoding thread, because each thread gets its own
 * key, kept for the thread's lifetime.
 */
package cn.ralvidor.ejoya.net.dto.secure;

import android.util.Base64;

import cn.normero.library.stat.log.NGLog;

import org.json.JSONObject;

public class SecureEncoder {
    private static final NGLog LOGGER = NGLog.createNGLog(SecureEncoder.class.getName());

    /**
     * initialValue runs once per thread on its first get(), so every later call on that thread
     * reuses the same 16-character key.
     */
    private static final ThreadLocal<String> key = new ThreadLocal<String>() {
        @Override
        protected String initialValue() {
            return AesEncrypter.randomKey(16);
        }
    };

    public static class EncodeException extends Exception {
        public EncodeException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    public static class DecodeException extends Exception {
        public DecodeException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    public static String encode(RSACipher cipher, JSONObject payload) throws EncodeException {
        try {
            // 通过一个随机key加密http网络请求体,这个是生成密文
            String aesKey = android.util.Base64.encodeToString(key.get().getBytes("utf-8"), Base64.NO_WRAP);
            String encryptedAesKey = android.util.Base64.encodeToString(cipher.encrypt(aesKey.getBytes("UTF-8")), android.util.Base64.NO_WRAP);
            String encryptedPayload = android.util.Base64.encodeToString(AesEncrypter.encrypt(payload.toString(), key.get()), Base64.NO_WRAP);
            return encryptedAesKey + encryptedPayload;
        } catch (Exception e) {
            LOGGER.e(e);
            throw new EncodeException("encode err", e);
        }
    }

    public static byte[] decode(byte[] encrypted) throws DecodeException {
        try {
            LOGGER.d("decode");

            // The raw bytes are Base64-encoded first because AesEncrypter.decrypt decodes Base64
            // before decrypting. A null from decrypt is returned as is, not raised.
            return AesEncrypter.decrypt(new String(org.apache.commons.codec.binary.Base64.encodeBase64(encrypted)), key.get());
        } catch (Exception e) {
            throw new DecodeException("decode err", e);
        }
    }
}
