/*
 * Loads a key-value config from a text file whose non-comment lines each hold Base64 text of an
 * RSA block. initFromFile replaces the static map, decodes and decrypts every line with the
 * embedded public key, and keeps the lines that split into exactly one key and one value.
 * getDecodeConfig then hands out that shared map.
 */
package cn.normero.library.adapter;

import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Scanner;

import javax.crypto.Cipher;

class LogConfigFileReader {


    /**
     * 读取配置文件，跳过#开头的行，其余每行解密为key=value
     */
    static boolean initFromFile(String filePath) {
        if (TextUtils.isEmpty(filePath))
            return false;

        File file = new File(filePath);
        if (!file.isFile() || !file.exists()) return false;

        Scanner scanner = null;
        try {
            scanner = new Scanner(file);
            // The map is replaced before reading, so after an exception getDecodeConfig returns
            // the entries parsed before the failing line, and null if no call has got this far.
            mKeyValues = new HashMap<String, String>();
            while (scanner.hasNextLine()) {
                String line = scanner.nextLine();
                if (line.startsWith("#")) {
                    continue;
                }
                String decode = decryptWithBase64(line);
                // A decoded "a=b" is kept, while "a=b=c" and "a" give lengths 3 and 1 and are
                // skipped; so is "a=", since split drops its trailing empty part.
                String[] keyValue = decode.split("=");
                if (keyValue.length != 2) {
                    continue;
                }
                mKeyValues.put(keyValue[0], keyValue[1]);
            }
        } catch (Throwable throwable) {
            return false;
        } finally {
            if (scanner != null) {
                scanner.close();
            }
        }

        return true;
    }

    private static HashMap<String, String> mKeyValues;

    public static HashMap<String, String> getDecodeConfig() {
        return mKeyValues;
    }


    private static final String PUBLIC_KEY
            = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAsFpFM2aVmnxBWfxjjUHxzuE01CM/Fm19N9XdEr0IHMcORDXv3jymhS7r5/R6jXy28ou75jSMwCwClwqt+qm/DnYyFjQOrfw1ohQIME1fjID9Q8l1HeGtR6ultx0WhuXYkNL3jIKYV41XMX5p5Uj6LvLR17Z4pmUulAC/Issy98C7FNsHHeZPQ4UkK8gh2vaifAzfMjyGahXc5r5Ke4rT0LZBNro+y7mE8zXDqTFOHl0pI3U0O/CJyCh/238ZmH1iRiVwUw8X1tdGkPpmXrWWSMG9VnEKiOsnW2NK5AVsOhvoFSxVtydsH+9omx5yPhRUL34aZrDKVJhxDNurOU5oCQIDAQAB";


    /**
     * 用公钥解密数据
     *
     * @param data 待解密的信息
     * @return 解密后的数据
     * @throws Exception 异常
     */
    private synchronized static byte[] decrypt(byte[] data) throws Exception {
        // 解码公钥
        byte[] keyBytes = Base64.decode(PUBLIC_KEY, Base64.NO_WRAP);

        // 取得公钥
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
        // The key and cipher are rebuilt on every call, and the method is synchronized, so lines
        // are decrypted one at a time.
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        Key publicKey = keyFactory.generatePublic(x509KeySpec);

        // 对数据解密
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, publicKey);

        return cipher.doFinal(data);
    }

    private static String decryptWithBase64(String data) throws Exception {
        byte[] bs = Base64.decode(data.getBytes("UTF-8"), Base64.NO_WRAP);
        byte[] res = decrypt(bs);
        // Uses the platform default charset.
        return new String(res);
    }
}
