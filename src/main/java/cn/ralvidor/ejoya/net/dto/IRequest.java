package cn.ralvidor.ejoya.net.dto;

import java.util.Map;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * A request that INetworkClient sends: method, url with its queries, headers, body, time-outs, and
 * how the reply is read back.
 */
public interface IRequest {

    enum Method {
        GET,
        POST
    }

    byte[] getPostData() throws Exception;

    Method getMethod();

    String getUrl();

    Map<String, String> getHeaders();

    Map<String, String> getQueries();

    void addHeader(String name, String value);

    void addQuery(String name, String value);

    String getUrlWithParams();

    int getConnectionTimeOut();

    void setConnectionTimeOut(int timeout);

    int getSocketTimeOut();

    void setSocketTimeOut(int timeout);

    int getPriority();

    boolean isAutoClose();

    /**
     * Builds the response from the raw body (null for a status other than 200) and the status.
     */
    IResponse initResponse(HttpUriRequest request, byte[] bytes, int code);
}
