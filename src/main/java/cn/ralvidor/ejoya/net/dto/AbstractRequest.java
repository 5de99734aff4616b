/*
 * Holds the shared state of an outgoing request: URL, method, body bytes, headers, query
 * parameters, timeouts, priority and the auto-close flag. Subclasses override how the body is
 * encoded and which response type is built. Callers read headers and queries through read-only
 * views and can add to them only through addHeader and addQuery.
 */
package cn.ralvidor.ejoya.net.dto;

import android.net.Uri;
import android.text.TextUtils;

import cn.normero.library.stat.log.NGLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class AbstractRequest implements IRequest {

    private static final NGLog LOGGER = NGLog.createNGLog(AbstractRequest.class.getName());

    private Method method;
    private String url;
    private byte[] postData;
    private Map<String, String> header = new HashMap<>();
    private Map<String, String> query = new HashMap<>();
    /**
     * Read-only views over the live maps: later additions show through them, but callers cannot
     * change them directly.
     */
    private Map<String, String> unmodifiableHeader = Collections.unmodifiableMap(header);
    private Map<String, String> unmodifiableQuery = Collections.unmodifiableMap(query);

    private int connectionTimeout;
    private int socketTimeout;
    private int priority;
    private boolean autoClose = true;

    /**
     * A null JSON body leaves postData null; otherwise the body is the JSON text encoded with the
     * platform default charset.
     */
    public AbstractRequest(String url, Method method, JSONObject postData) {
        this.url = url;
        this.method = method;
        if (postData == null) {
            this.postData = null;
        } else {
            this.postData = postData.toString().getBytes().clone();
        }
        LOGGER.d("[request][url]: %s \n[params]: %s", url, postData);
    }

    @Override
    public byte[] getPostData() throws Exception {
        return postData;
    }

    @Override
    public Method getMethod() {
        return method;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public Map<String, String> getHeaders() {
        return unmodifiableHeader;
    }

    @Override
    public Map<String, String> getQueries() {
        return unmodifiableQuery;
    }

    @Override
    public void addHeader(String name, String value) {
        // A null or empty name or value is dropped silently, while addQuery stores any pair.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
            header.put(name, value);
        }
    }

    @Override
    public void addQuery(String name, String value) {
        // A repeated name replaces the earlier value.
        query.put(name, value);
    }

    @Override
    public String getUrlWithParams() {
        if (getQueries().isEmpty()) {
            return getUrl();
        } else {
            Uri.Builder builder = Uri.parse(getUrl()).buildUpon();
            for (Map.Entry<String, String> entry : getQueries().entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
            return builder.build().toString();
        }
    }

    @Override
    public int getConnectionTimeOut() {
        // The timeouts and the priority stay 0 until they are set.
        return connectionTimeout;
    }

    @Override
    public void setConnectionTimeOut(int timeout) {
        this.connectionTimeout = timeout;
    }

    @Override
    public int getSocketTimeOut() {
        return socketTimeout;
    }

    @Override
    public void setSocketTimeOut(int timeout) {
        this.socketTimeout = timeout;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public boolean isAutoClose() {
        // Defaults to true unless setAutoClose changes it.
        return autoClose;
    }

    public void setAutoClose(boolean isAutoClose) {
        this.autoClose = isAutoClose;
    }
}
