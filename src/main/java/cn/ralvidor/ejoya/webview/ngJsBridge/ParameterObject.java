/*
 * Splits a bridge call of the form {clz, method, args} into class name, method name and an
 * optional args object. A missing clz or method ends parsing silently, leaving the later fields
 * null, and a missing args leaves args null.
 */
package cn.ralvidor.ejoya.webview.ngJsBridge;

import org.json.JSONException;
import org.json.JSONObject;

public class ParameterObject {
    public static final String CLZ = "clz";
    public static final String METHOD = "method";
    public static final String ARGS = "args";

    public String getClassName() {
        return clz;
    }

    public String getMethodName() {
        return method;
    }

    public JSONObject getArgs() {
        return args;
    }

    private String clz;

    private String method;

    private JSONObject args;

    public ParameterObject(JSONObject object) {
        try {
            clz = object.get(CLZ).toString();
            method = object.get(METHOD).toString();
            if (object.has(ARGS)) {
                args = object.getJSONObject(ARGS);
            }
        } catch (JSONException e) {
        }
    }
}
