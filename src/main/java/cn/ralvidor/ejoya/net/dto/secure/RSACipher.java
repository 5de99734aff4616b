/*
 * Holds one process-wide RSA public key and encrypts and decrypts with it. initWith decodes a
 * Base64 X.509 key on the first successful call and afterwards returns that same instance,
 * ignoring later keys. The encrypt and decrypt ciphers are created lazily on first use and reused.
 * The synchronized public methods keep one Cipher from being used by two threads at once. Setup
 * failures surface as RSAInitException, and per-call failures as RSAException wrapping the cause.
 */
package cn.ralvidor.ejoya.net.dto.secure;

import android.util.Base64;

import cn.normero.library.stat.log.NGLog;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSACipher {
    private static final NGLog LOGGER = NGLog.createNGLog(RSACipher.class.getName());

    public static class RSAInitException extends Exception {
        public RSAInitException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    public static class RSAException extends Exception {
        public RSAException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    private static volatile RSACipher instance = null;

    /**
     * Double-checked locking on the volatile field. instance is assigned only after initPublicKey
     * succeeds, so a bad key leaves it null and the next call tries again.
     */
    public static RSACipher initWith(String pubKey) throws RSAInitException {
        if (instance == null) {
            synchronized (RSACipher.class) {
                if (instance == null) {
                    RSACipher cipher = new RSACipher();
                    cipher.initPublicKey(pubKey);
                    instance = cipher;
                }
            }
        }
        return instance;
    }

    private PublicKey publicKey = null;
    private Cipher encrypt = null;
    private Cipher decrypt = null;

    private RSACipher() {}

    private void initPublicKey(String pubKey) throws RSAInitException {
        try {
            // NO_WRAP decoding expects the key as one Base64 line. Decode or key-spec errors are
            // logged and rethrown as RSAInitException.
            byte[] buffer = Base64.decode(pubKey, Base64.NO_WRAP);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            publicKey = keyFactory.generatePublic(keySpec);
        } catch (Exception e) {
            LOGGER.e(e);
            throw new RSAInitException("fail to init", e);
        }
    }

    /**
     * Runs only inside the synchronized encrypt, so the cached field is created once. Its
     * RSAInitException is rewrapped there as RSAException.
     */
    private Cipher initEncryptCipher() throws RSAInitException {
        if (encrypt != null) {
            return encrypt;
        }

        try {
            encrypt = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            encrypt.init(Cipher.ENCRYPT_MODE, publicKey);
            return encrypt;
        } catch (Exception e) {
            LOGGER.e(e);
            throw new RSAInitException("Fail to init", e);
        }
    }

    private Cipher initDecryptCipher() throws RSAInitException {
        if (decrypt != null) {
            return decrypt;
        }

        try {
            // The bare "RSA" transformation leaves the mode and padding to the provider's default.
            decrypt = Cipher.getInstance("RSA");
            decrypt.init(Cipher.DECRYPT_MODE, publicKey);
            return decrypt;
        } catch (Exception e) {
            throw new RSAInitException("Fail to init", e);
        }
    }

    public synchronized byte[] decrypt(byte[] data) throws RSAException {
        try {
            return initDecryptCipher().doFinal(data);
        } catch (Exception e) {
            throw new RSAException("Error when decrypt", e);
        }
    }

    public synchronized byte[] encrypt(byte[] data) throws RSAException {
        try {
            return initEncryptCipher().doFinal(data);
        } catch (Exception e) {
            throw new RSAException("Error when encrypt", e);
        }
    }
}
