/*
 * Decodes replies to SiriusServerInitRequest by passing the body as text to AesEncrypter.decrypt
 * with the same embedded key, then reading the result as UTF-8.
 */
package cn.ralvidor.ejoya.net.dto;

import android.util.Base64;

import cn.ralvidor.ejoya.net.dto.secure.AesEncrypter;

import org.apache.http.client.methods.HttpUriRequest;

public class SiriusServerInitResponse extends AbstractResponse {

    private static final String sKey = new String(android.util.Base64.decode("MGlVenFKWmxQUXNSYkV1ZQ==", Base64.NO_WRAP));

    public SiriusServerInitResponse(HttpUriRequest request, byte[] content, int code) {
        super(request, content, code);
    }

    @Override
    protected String decode(byte[] bytes) throws Exception {
        // The raw bytes go to decrypt as a string with no Base64 step in this class, unlike
        // SecureResponse; a failure leaves content null in the base class.
        byte[] resultArray = AesEncrypter.decrypt(new String(bytes), sKey);
        return new String(resultArray, "UTF-8");
    }
}
