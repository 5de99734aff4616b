/*
 * Turns an Intent's URI, component, action and categories into strings for logs or parameter maps.
 * Each getter returns an empty value for a null Intent, and buildParams and toString combine those
 * getters.
 */
package cn.normero.library.util;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Intent工具类
 */
public class IntentUtil {

    public static String getUri(Intent intent) {
        if (intent == null) {
            return "";
        }
        Uri uri = intent.getData();
        if (uri == null) {
            return "";
        }
        return uri.toString();
    }

    public static String getComponent(Intent intent) {
        if (intent == null) {
            return "";
        }
        ComponentName cn = intent.getComponent();
        if (cn == null) {
            return "";
        }
        // flattenToString gives the "package/class" form of the component.
        return cn.flattenToString();
    }

    public static String getAction(Intent intent) {
        if (intent == null) {
            return "";
        }
        // Appending "" turns a missing action into the literal text "null" rather than a null
        // reference.
        return intent.getAction() + "";
    }

    public static List<String> getCategories(Intent intent) {
        if (intent == null) {
            return new ArrayList<String>();
        }
        List<String> re = new ArrayList<String>();
        Set<String> set = intent.getCategories();
        if (set != null) {
            re.addAll(set);
        }
        return re;
    }

    public static String getCategoriesString(Intent intent) {
        // Every category is followed by a comma, so two categories give "[a,b,]" and none gives
        // "[]".
        List<String> _re = getCategories(intent);
        StringBuilder bd = new StringBuilder();
        bd.append('[');
        for (String string : _re) {
            bd.append(string);
            bd.append(',');
        }
        bd.append(']');
        return bd.toString();
    }

    /**
     * A null Intent counts as not outgoing, and one without an explicit component counts as
     * outgoing. Otherwise the component's package is compared with pkg.
     */
    public static boolean isTargetToOutter(Intent intent, String pkg) {
        if (intent == null) {
            return false;
        }
        ComponentName cn = intent.getComponent();
        if (cn == null) {
            return true;
        }
        return !pkg.equals(cn.getPackageName());
    }

    public static Map<String, String> buildParams(Intent intent) {
        // Always holds the same five keys. For a null Intent the values are empty strings, except
        // "[]" for categories.
        Map<String, String> map = new HashMap<String, String>();
        map.put("intent", toString(intent));
        map.put("intentAction", getAction(intent));
        map.put("intentUri", getUri(intent));
        map.put("intentComponent", getComponent(intent));
        map.put("intentCategories", getCategoriesString(intent));
        return map;
    }

    /**
     * Static helper, not an override of Object.toString. A null Intent gives
     * "uri:,component:,action:,categories:[]".
     */
    public static String toString(Intent intent) {
        return String.format(
                "uri:%s,component:%s,action:%s,categories:%s",
                IntentUtil.getUri(intent), IntentUtil.getComponent(intent),
                IntentUtil.getAction(intent),
                IntentUtil.getCategoriesString(intent));
    }

}
