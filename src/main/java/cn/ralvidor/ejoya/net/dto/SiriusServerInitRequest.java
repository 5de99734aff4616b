/*
 * A request whose body is AES-encrypted with a fixed key and then Base64-encoded before sending.
 * Replies are built as SiriusServerInitResponse, which uses the same key.
 */
package cn.ralvidor.ejoya.net.dto;

import android.util.Base64;

import cn.ralvidor.ejoya.net.dto.secure.AesEncrypter;

import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONObject;

public class SiriusServerInitRequest extends AbstractRequest {

    /**
     * Decoded once from an embedded Base64 constant when the class loads; it must match the key in
     * SiriusServerInitResponse.
     */
    private static final String sKey = new String(android.util.Base64.decode("MGlVenFKWmxQUXNSYkV1ZQ==", Base64.NO_WRAP));

    public SiriusServerInitRequest(String url, Method method, JSONObject postData) {
        super(url, method, postData);
    }

    @Override
    public byte[] getPostData() throws Exception {
        // The stored body must not be null: its text is AES-encrypted, Base64-encoded without line
        // breaks and returned as bytes.
        String srcData = new String(super.getPostData());
        byte[] temp = AesEncrypter.encrypt(srcData, sKey);
        return Base64.encodeToString(temp, Base64.NO_WRAP).getBytes();
    }

    @Override
    public IResponse initResponse(HttpUriRequest request, byte[] bytes, int code) {
        return new SiriusServerInitResponse(request, bytes, code);
    }
}
