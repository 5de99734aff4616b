/*
 * Decodes replies to SecureRequest: the body is Base64-decoded, decrypted by SDKUtil.decryptBody
 * and read as UTF-8. Result and State turn that text into an id, a state code with a message, and
 * a data string.
 */
package cn.ralvidor.ejoya.net.dto;

import android.util.Base64;

import cn.ralvidor.ejoya.util.SDKUtil;
import cn.normero.library.stat.log.NGLog;

import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONException;
import org.json.JSONObject;

public class SecureResponse extends AbstractResponse {

    private static final NGLog LOGGER = NGLog.createNGLog(SecureResponse.class.getName());

    public SecureResponse(HttpUriRequest request, byte[] content, int code) {
        super(request, content, code);
    }


    @Override
    protected String decode(byte[] bytes) throws Exception {
        // Base64 is undone before decryption; if either step throws, the base class logs the error
        // and leaves content null.
        byte[] decodedContent = SDKUtil.decryptBody(Base64.decode(bytes, Base64.NO_WRAP));
        return new String(decodedContent, "UTF-8");
    }

    public static class Result {
        public String id;
        public State state;
        public String data;

        /**
         * Never throws on bad JSON; it returns a Result filled up to the failing point. For
         * example, a missing "state" object keeps the id already read but leaves state and data
         * null.
         */
        public static Result from(String content) {
            Result result = new Result();
            try {
                JSONObject jsonObject = new JSONObject(content);
                result.id = jsonObject.optString("id");
                JSONObject stateJSONObject = jsonObject.getJSONObject("state");
                result.state = new State();
                // A missing code reads as 0 and a missing msg as an empty string.
                result.state.code = stateJSONObject.optInt("code");
                result.state.msg = stateJSONObject.optString("msg");
                result.data = jsonObject.optString("data");
            } catch (JSONException e) {
                LOGGER.w(e);
            }
            return result;
        }
    }

    public static class State {
        public int code;
        public String msg;
    }
}
