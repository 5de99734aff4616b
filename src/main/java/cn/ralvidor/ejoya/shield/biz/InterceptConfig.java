/*
 * Holds one platform's rule for blocking an activity start and decides it in two steps. match
 * checks whether any class in the caller's stack starts with one of the configured prefixes.
 * shouldIntercept then checks the intent's action, URI and component against three optional
 * regular expressions. parse builds a rule from a JSON object, and the filters in this document
 * call match before shouldIntercept.
 */
package cn.ralvidor.ejoya.shield.biz;

import android.content.Intent;
import android.text.TextUtils;

import cn.normero.library.util.IntentUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class InterceptConfig {

    public int platformId;
    /**
     * Sort key for the filter chain. The manager's comparator puts larger values first, and 0 is
     * kept when the JSON omits the key.
     */
    public int priority = 0;
    public String uriRegEx;
    public String actionRegEx;
    public String componentNameRegEx;
    public final List<String> invokeStackPrefix = new ArrayList<String>();

    /**
     * An empty prefix list matches every stack, even a null one; otherwise a null stack never
     * matches. Example: prefix "com.ads." matches the stack entry "com.ads.sdk.Launcher".
     */
    public boolean match(List<String> stacks) {
        if (invokeStackPrefix.isEmpty()) {
            return true;
        }
        if (stacks == null) {
            return false;
        }
        for (String pre : invokeStackPrefix) {
            for (String stack : stacks) {
                if (stack.startsWith(pre)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Each pattern is tried only when both it and the intent's value are non-empty, and
     * Pattern.matches needs the whole string to match. The first hit returns true; with all three
     * patterns empty, nothing is intercepted.
     */
    public boolean shouldIntercept(Intent intent) {
        String action = IntentUtil.getAction(intent);
        if (!TextUtils.isEmpty(action) && !TextUtils.isEmpty(actionRegEx) && Pattern.matches(actionRegEx, action)) {
            return true;
        }
        String uri = IntentUtil.getUri(intent);
        if (!TextUtils.isEmpty(uri) && !TextUtils.isEmpty(uriRegEx) && Pattern.matches(uriRegEx, uri)) {
            return true;
        }
        String comp = IntentUtil.getComponent(intent);
        if (!TextUtils.isEmpty(comp)&& !TextUtils.isEmpty(componentNameRegEx) && Pattern.matches(componentNameRegEx, comp)) {
            return true;
        }
        return false;
    }

    /**
     * Absent string keys become optString's empty default, which turns that check off. Empty
     * prefix entries are dropped, since startsWith("") would match any stack.
     */
    public static InterceptConfig parse(JSONObject obj) {
        InterceptConfig config = new InterceptConfig();
        config.platformId = obj.optInt("platformId");
        config.priority = obj.optInt("priority", config.priority);
        config.uriRegEx = obj.optString("uriRegEx");
        config.actionRegEx = obj.optString("actionRegEx");
        config.componentNameRegEx = obj.optString("componentNameRegEx");
        JSONArray invokeStackPrefix = obj.optJSONArray("invokeStackPrefix");
        if (invokeStackPrefix != null) {
            for (int i = 0; i < invokeStackPrefix.length(); i++) {
                String pre = invokeStackPrefix.optString(i);
                if (!TextUtils.isEmpty(pre)) {
                    config.invokeStackPrefix.add(pre);
                }
            }
        }
        return config;
    }
}
