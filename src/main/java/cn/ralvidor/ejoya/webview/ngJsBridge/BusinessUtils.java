/*
 * Builds and reads URLs whose parameters are key=value pairs joined by '&'. insertParamsToUrl
 * reads the URL's existing parameters with getParamsInUrl and merges them with the given object.
 * It then cuts the URL at '?' and appends the output of genParamUrlString, which starts with '/'
 * rather than '?', so the parameters become a path segment. getParamsInUrl reads the query from
 * getQueryStr, or the last path segment when there is no '?', so it can read parameters written
 * that way too.
 */
package cn.ralvidor.ejoya.webview.ngJsBridge;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessUtils {
    public static String insertParamsToUrl(JSONObject params, String url,
            boolean adaptPriority, boolean needDecode) {
        if (null != params && params.length() > 0 && url != null) {
            url = url.trim();
            int schemeStart = url.indexOf(':');
            int start = url.indexOf('/', schemeStart);
            int end = url.indexOf("?", schemeStart);

            JSONObject jsonObject = getParamsInUrl(url, needDecode);
            String suffix = "";
            // When '?' comes before the first '/' after the scheme, everything from that '/' on is
            // kept as suffix and added back after the new parameters.
            if (end > 0 && start > 0 && end < start) {
                suffix = url.substring(start);
                url = url.substring(0, start);
            }
            String cstr = "";
            StringBuilder builder = end > 0 ? new StringBuilder(
                    url.substring(0, end)) : new StringBuilder(url);

            JSONObject jsObj = jsonObject;
            // True: URL values overwrite same-named keys, and the caller's params object is
            // changed. False: params overwrite URL values in the merged object parsed from the
            // URL.
            if (adaptPriority) {
                // 对齐优先级
                Iterator<String> its = jsObj.keys();
                String key = null;
                while (its.hasNext()) {
                    key = its.next();
                    try {
                        params.put(key, jsObj.getString(key));
                    } catch (JSONException e) {
                    }
                }
            } else {
                // 对齐优先级
                Iterator<String> its = params.keys();
                String key = null;
                while (its.hasNext()) {
                    key = its.next();
                    try {
                        jsObj.put(key, params.getString(key));
                    } catch (JSONException e) {
                    }
                }
                params = jsObj;
            }

            // Values go back in as parsed and are not encoded again, so with needDecode true they
            // go in decoded.
            cstr = builder.append(genParamUrlString(params)).toString();
            url = cstr + suffix;
        }
        if (!TextUtils.isEmpty(url)) {
            url = url.trim();
            // A single trailing backslash is dropped, even when nothing was inserted.
            if (url.length() > 0 && url.charAt(url.length() - 1) == '\\')
                url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    /**
     * Pieces without '=' are skipped, an empty value is stored as "", and a repeated name keeps
     * its last value. Example: "a=1&b&c=2" gives {a:"1", c:"2"}.
     */
    public static JSONObject getParamsInUrl(String url, boolean needDecode) {
        String query = getQueryStr(url);
        if (query == null) {
            query = getLastSegment(url);
        }

        if (query == null) {
            return new JSONObject();
        }

        JSONObject hash = new JSONObject();
        int to;
        int from = 0;
        int last_ind = query.length();

        do {
            to = query.indexOf('&', from);
            if (to == -1) {
                to = last_ind;
            }
            int divider_ind = query.indexOf('=', from);
            // An '=' past the next '&' belongs to a later pair, so this piece has no value.
            if (divider_ind > to || divider_ind == -1) {
                divider_ind = to;
            }

            String temp;
            // In a do-while, continue still runs the loop condition, which moves from past this
            // piece.
            if (divider_ind == to)
                continue;

            String name = query.substring(from, divider_ind);
            temp = query.substring(divider_ind + 1, to);
            String value;

            if (needDecode) {
                value = Uri.decode(temp);
            } else {
                value = temp;
            }

            try {
                if (needDecode) {
                    // A decoded value that parses as a JSON object is stored as a nested object,
                    // not as text.
                    if (isGoodJson(value)) {
                        JSONObject jobj = new JSONObject(value);
                        hash.put(name, jobj);
                    } else {
                        hash.put(name, value);
                    }
                } else {
                    hash.put(name, value);
                }
            } catch (JSONException e) {
                continue;
            }
        } while ((from = to + 1) < last_ind);
        return hash;
    }

    public static String getQueryStr(String url) {
        String query = null;
        if (url != null) {
            int schemeIndex = url.indexOf(':');
            int index = url.indexOf("?", schemeIndex);
            if (index != -1) {
                int queryStart = index + 1;
                int hashMarkIndex = url.indexOf('#', schemeIndex);
                if (hashMarkIndex < index) {
                    query = url.substring(queryStart);
                } else {
                    query = url.substring(queryStart, hashMarkIndex);
                }
            }
        }
        return query;
    }

    public static String getLastSegment(String url) {
        Uri uri = Uri.parse(url);
        return uri.getLastPathSegment();
    }

    /**
     * Returns "" for null or empty params; otherwise '/' followed by the pairs. Keys and values
     * are not encoded.
     */
    public static String genParamUrlString(JSONObject params) {
        StringBuilder builder = null;
        if (params != null && params.length() > 0) {
            builder = new StringBuilder();
            builder.append("/");
            Iterator<String> its = params.keys();
            String key = null;
            while (its.hasNext()) {
                key = its.next();
                try {
                    builder.append(key + "=" + params.getString(key) + "&");
                } catch (JSONException e) {
                }
            }
        }

        String ret = builder != null ? builder.toString() : "";
        if (!TextUtils.isEmpty(ret) && ret.endsWith("&")) {
            ret = ret.substring(0, ret.length() - 1);
        }
        return ret;
    }

    /**
     * True only for non-empty text that parses as a JSON object; arrays and bare strings give
     * false.
     */
    private static boolean isGoodJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        try {
            new JSONObject(json);
        } catch (JSONException e) {
            return false;
        }
        return true;
    }
}
