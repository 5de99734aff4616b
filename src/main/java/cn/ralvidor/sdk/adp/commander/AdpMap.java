/*
 * A Map<String, Object> that forwards each standard Map operation to its own HashMap. The
 * constructor copies the given map, so later changes to the source do not show through. Static
 * helpers read typed values from any map and return null, false or 0 when the map or key is null
 * or the value has the wrong type.
 */
package cn.ralvidor.sdk.adp.commander;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The parameter passed in by the initialization is of type map
 */
public class AdpMap implements Map<String, Object> {
    private final Map<String, Object> mMap;

    public AdpMap() {
        mMap = new HashMap<String, Object>();
    }

    public AdpMap(Map<String, Object> map) {
        // Takes a copy of the entries; a null map makes the HashMap constructor throw
        // NullPointerException.
        mMap = new HashMap<String, Object>(map);
    }

    @Override
    public int size() {
        return mMap.size();
    }

    @Override
    public boolean isEmpty() {
        return mMap.isEmpty();
    }

    @Override
    public boolean containsKey(Object key) {
        return mMap.containsKey(key);
    }

    @Override
    public boolean containsValue(Object value) {
        return mMap.containsValue(value);
    }

    @Override
    public Object get(Object key) {
        return mMap.get(key);
    }

    @Override
    public Object put(String key, Object value) {
        return mMap.put(key, value);
    }

    @Override
    public Object remove(Object key) {
        return mMap.remove(key);
    }

    @Override
    public void putAll(Map<? extends String, ?> map) {
        mMap.putAll(map);
    }

    @Override
    public void clear() {
        mMap.clear();
    }

    @Override
    public Set<String> keySet() {
        return mMap.keySet();
    }

    @Override
    public Collection<Object> values() {
        return mMap.values();
    }

    @Override
    public Set<Entry<String, Object>> entrySet() {
        return mMap.entrySet();
    }

    @Override
    public boolean equals(Object o) {
        // Equal to any Map holding the same entries, which matches the Map contract.
        return o instanceof Map && mMap.equals(o);
    }

    @Override
    public int hashCode() {
        return mMap.hashCode();
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key) {
        if (null == key) {
            return null;
        }
        return (T) mMap.get(key);
    }

    public static <T> T get(Map<String, Object> params, String key) {
        if (null == params || null == key) {
            return null;
        }
        return (T) params.get(key);
    }

    public static boolean getBoolean(Map<String, Object> params, String key) {
        if (null == params || null == key) {
            return false;
        }

        Object value = params.get(key);
        // Only a real Boolean counts; the string "true" gives false.
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return false;
    }

    public static int getInteger(Map<String, Object> params, String key) {
        if (null == params || null == key) {
            return 0;
        }

        Object value = params.get(key);
        // Only an Integer counts; a Long 5L or the string "5" gives 0.
        if (value instanceof Integer) {
            return (Integer) value;
        }
        return 0;
    }
}
