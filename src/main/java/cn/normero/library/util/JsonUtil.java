/*
 * Converts org.json trees into plain Java collections and reads single fields with fallbacks.
 * toMap and toList each walk one level and hand every value to fromJson, which recurses back into
 * them for nested objects and arrays, so a whole tree becomes nested HashMaps and ArrayLists. The
 * getJSON* readers share one pattern: a null container, an absent key or a caught exception yields
 * a default instead of an exception.
 */
package cn.normero.library.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    /**
     * Returns a new mutable HashMap, so the key order of the source object is not kept; an empty
     * object gives an empty map.
     */
    public static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<String, Object>();

        Iterator<String> keysItr = object.keys();
        while(keysItr.hasNext()) {
            String key = keysItr.next();
            Object value = object.get(key);

            // Each value is converted recursively, so a nested object arrives as a Map and JSON
            // null as a Java null entry.
            map.put(key, fromJson(value));
        }
        return map;
    }

    /**
     * Raw List because elements mix types: Map, List, null or the parsed value itself. Element
     * order follows the array index order.
     */
    public static List toList(JSONArray array) throws JSONException {
        List list = new ArrayList();
        for(int i = 0; i < array.length(); i++) {
            Object value = array.get(i);
            list.add(fromJson(value));
        }
        return list;
    }

    private static Object fromJson(Object json) throws JSONException {
        // Identity comparison works because JSONObject.NULL is the single sentinel org.json uses
        // for JSON null; mapping it to null keeps the sentinel out of the result.
        if(json == JSONObject.NULL) {
            return null;
        } else if(json instanceof JSONObject) {
            return toMap((JSONObject) json);
        } else if(json instanceof JSONArray) {
            return toList((JSONArray) json);
        } else {
            // Strings, numbers and booleans pass through unchanged.
            return json;
        }
    }

    public static String getJSONString(JSONObject obj, String key, String defVal) {
        if ( obj == null ) {
            return defVal;
        }

        try {
            // has() is checked first so a missing key returns defVal directly; a present but
            // unreadable value is handled by the catch below.
            if ( obj.has(key)) {
                return obj.getString(key);
            } else {
                return defVal;
            }
        } catch ( JSONException e ) {
            return defVal;
        }
    }

    public static String getJSONString(JSONObject obj, String key) {
        // Uses null as the fallback, so callers cannot tell a missing key from a failed read.
        return getJSONString(obj, key, null);
    }

    public static String getJSONString(JSONArray array, int idx) {
        if ( array == null ) {
            return null;
        }

        try {
            // Any JSONException, such as one for an index with no value, turns into null.
            return array.getString(idx);
        } catch ( JSONException e ) {
            return null;
        }
    }

    public static int getJSONInt(JSONObject obj, String key, int defVal) {
        if ( obj == null ) {
            return defVal;
        }

        try {
            if ( obj.has(key)) {
                return obj.getInt(key);
            } else {
                return defVal;
            }
        } catch ( Exception e ) {
            return defVal;
        }
    }

    /**
     * Behaves as the three-argument overload with defVal false.
     */
    public static boolean getJSONBoolean(JSONObject obj, String key) {
        if ( obj == null ) {
            return false;
        }
        try {
            if ( obj.has(key)) {
                return obj.getBoolean(key);
            } else {
                return false;
            }
        } catch ( JSONException e ) {
            return false;
        }
    }

    public static boolean getJSONBoolean(JSONObject obj, String key, boolean defVal) {
        if ( obj == null ) {
            return defVal;
        }
        try {
            if ( obj.has(key)) {
                return obj.getBoolean(key);
            } else {
                return defVal;
            }
        } catch ( JSONException e ) {
            return defVal;
        }
    }

    /**
     * Returns null when the key is absent or its value is not a JSON object, because getJSONObject
     * then throws and the catch absorbs it.
     */
    public static JSONObject getJSONObject(JSONObject obj, String key) {
        if ( obj == null ) {
            return null;
        }
        try {
            if ( obj.has(key)) {
                return obj.getJSONObject(key);
            } else {
                return null;
            }
        } catch ( Exception e ) {
            return null;
        }
    }

    /**
     * Same contract as getJSONObject above, for array values.
     */
    public static JSONArray getJSONArray(JSONObject obj, String key) {
        if ( obj == null ) {
            return null;
        }
        try {
            if ( obj.has(key)) {
                return obj.getJSONArray(key);
            } else {
                return null;
            }
        } catch ( Exception e ) {
            return null;
        }
    }
}
