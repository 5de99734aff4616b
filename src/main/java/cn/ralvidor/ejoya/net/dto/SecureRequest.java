/*
 * A POST request whose JSON body is encrypted together with the URL by SDKUtil.encryptBody each
 * time the body is read. It is paired with SecureResponse for decoding the reply.
 */
package cn.ralvidor.ejoya.net.dto;

import cn.ralvidor.ejoya.util.SDKUtil;

import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONObject;

public class SecureRequest extends AbstractRequest {

    public SecureRequest(String url, JSONObject postData) {
        super(url, Method.POST, postData);
    }

    @Override
    public byte[] getPostData() throws Exception {
        // Parses the stored JSON text again and encrypts it afresh on every call, so the body
        // given to the constructor must not be null.
        JSONObject jsonObject = new JSONObject(new String(super.getPostData()));
        return SDKUtil.encryptBody(jsonObject, getUrl()).getBytes();
    }

    @Override
    public IResponse initResponse(HttpUriRequest request, byte[] bytes, int code) {
        return new SecureResponse(request, bytes, code);
    }
}
