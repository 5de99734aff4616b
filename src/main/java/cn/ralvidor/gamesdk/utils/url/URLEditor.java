/*
 * Decodes a URL once at construction and lets callers read, add, replace or remove its query
 * parameters through a map that is parsed lazily on first access. Every query method first runs
 * ensureQueryMap, which uses UrlQuerySanitizer to split the URL's query into either an
 * insertion-ordered or an unordered map. toURL then writes that map back into a parsed URL. Until
 * some query method has run, toURL returns the decoded URL untouched.
 */
package cn.ralvidor.gamesdk.utils.url;

import android.net.UrlQuerySanitizer;

import cn.ralvidor.gamesdk.utils.collection.CollectionUtil;
import cn.ralvidor.gamesdk.utils.reflect.ReflectionUtils;
import cn.ralvidor.gamesdk.utils.text.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class URLEditor {
    /**
     * Stays null until ensureQueryMap first runs; toURL relies on that null to skip rebuilding.
     */
    private Map<String, String> queryMap;
    private final String mUrl;
    /**
     * When true the map is a LinkedHashMap, so parsed parameters keep their URL order and newly
     * added keys go to the end.
     */
    private boolean mSequence = false;
    /**
     * Set only by forAllOkURL; it makes the sanitizer keep every character of unregistered
     * parameter values.
     */
    private boolean mAllOk;

    /**
     * @param url           url地址, 会先被解码
     * @param isMappingSort 是否保持参数顺序
     */
    public URLEditor(String url, boolean isMappingSort) {
        // Decoding happens before any parsing, so an encoded '&' inside a value becomes a real
        // separator in the query string that ensureQueryMap later splits.
        this.mUrl = decode(url);
        this.mSequence = isMappingSort;
    }

    public static URLEditor forURL(String url) {
        return new URLEditor(url);
    }

    public static URLEditor forAllOkURL(String url) {
        URLEditor urlEditor = new URLEditor(url);
        urlEditor.mAllOk = true;
        return urlEditor;
    }

    /**
     * @param url url地址
     */
    public URLEditor(String url) {
        this(url, false);
    }

    /**
     * On malformed escapes or an unsupported charset, the stack trace is printed and the initial
     * result is returned in place of the URL.
     */
    private String decode(String url) {
        String result = "";
        try {
            result = URLDecoder.decode(url, "utf-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            //忽略掉
            e.printStackTrace();
        }
        return result;
    }

    private void ensureQueryMap() {
        if (queryMap == null) {
            //Sort in sequence
            if (mSequence) {
                queryMap = new LinkedHashMap<>();
            } else {
                queryMap = new HashMap<>();
            }
            // No parameter names are ever registered with this sanitizer, so unregistered
            // parameters must be allowed or nothing would be collected.
            UrlQuerySanitizer sanitizer = new UrlQuerySanitizer();
            sanitizer.setAllowUnregisteredParamaters(true);
            if (mAllOk) {
                sanitizer.setUnregisteredParameterValueSanitizer(
                        new UrlQuerySanitizer.IllegalCharacterValueSanitizer(UrlQuerySanitizer.IllegalCharacterValueSanitizer.ALL_OK));
            }
            try {
                URL url = new URL(mUrl);
                String queryString = url.getQuery();
                if (!StringUtil.isEmpty(queryString)) {
                    sanitizer.parseQuery(queryString);
                    // Duplicate names collapse to one entry because the later pair overwrites the
                    // earlier, so "?a=1&a=2" reads back as a=2.
                    for (UrlQuerySanitizer.ParameterValuePair pair : sanitizer.getParameterList()) {
                        queryMap.put(pair.mParameter, pair.mValue);
                    }
                }
            } catch (Exception e) {
                //Ignore
                e.printStackTrace();
            }
        }
    }

    /**
     * Joins entries as key=value pairs separated by '&', as stored and without re-encoding, then
     * drops the trailing '&', so {a=1, b=2} gives "a=1&b=2". A null value is appended as the text
     * "null".
     */
    private String formatQueryMap(Map<String, String> queryMap) {
        if (CollectionUtil.isEmpty(queryMap)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : queryMap.entrySet()) {
            sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    /**
     * @param query 参数键名
     * @return 是否包含该参数
     */
    public boolean containsQuery(String query) {
        if (StringUtil.isEmpty(query)) {
            return false;
        }
        //之前无修改构造map, 现在add或者判断包含或者替换都需要新建map, 并且填入就 map
        ensureQueryMap();
        return queryMap.containsKey(query);
    }

    /**
     * @param query 参数的key名称
     * @return 参数值
     */
    public String getQuery(String query) {
        if (StringUtil.isEmpty(query)) {
            return null;
        }
        ensureQueryMap();
        return queryMap.get(query);
    }

    /**
     * 替换query的值
     *
     * @param query 键名
     * @param value 键值
     * @return URL编辑对象
     */
    public URLEditor putQuery(String query, String value) {
        if (StringUtil.isEmpty(query)) {
            return this;
        }
        ensureQueryMap();
        queryMap.put(query, value);
        return this;
    }

    /**
     * 仅当query不存在时, 才设置 query 的值
     *
     * @param query 键名
     * @param value 键值
     * @return URL编辑对象
     */
    public URLEditor putQueryIfNotExist(String query, String value) {
        if (StringUtil.isEmpty(query)) {
            return this;
        }
        ensureQueryMap();
        // Only an absent key is written; a key that is present with a null value counts as
        // existing.
        if (!queryMap.containsKey(query)) {
            queryMap.put(query, value);
        }
        return this;
    }

    /**
     * 删除 Query
     *
     * @param query 键名
     * @return URL编辑对象
     */
    public URLEditor removeQuery(String query) {
        if (StringUtil.isEmpty(query)) {
            return this;
        }
        ensureQueryMap();
        queryMap.remove(query);
        return this;
    }

    /**
     * @return 返回URL字符串, 出错时返回原URL
     */
    public String toURL() {
        // No parse has happened, so the decoded URL is returned as is.
        if (queryMap == null) {
            return mUrl;
        }
        try {
            URL url = new URL(mUrl);
            String query = formatQueryMap(queryMap);
            // The URL's fields named "file" and "query" are overwritten by reflection, so toString
            // carries the new query while protocol, host and port come from the parsed URL. An
            // emptied map yields a path ending in "?". Any reflection or parse error falls back to
            // the decoded URL.
            ReflectionUtils.setFieldValue(url, "file", url.getPath() + "?" + query);
            ReflectionUtils.setFieldValue(url, "query", query);
            return url.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return mUrl;
        }
    }
}
