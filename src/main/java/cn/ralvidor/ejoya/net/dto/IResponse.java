/*
 * Contract for a received response: its decoded text, its status code and a way to close the
 * underlying connection.
 */
package cn.ralvidor.ejoya.net.dto;

import java.io.IOException;

public interface IResponse {

    /**
     * 关闭请求请求的连接
     */
    void close() throws IllegalStateException, IOException;

    /**
     * 获取请求响应的字符串，用于请求网络内容后，这些内容按byte解码成字符串返回
     */
    String getStringContent();

    int getStatusCode();
}
