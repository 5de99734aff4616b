/*
 * Decodes a response body once, at construction, through the subclass's decode. It keeps the text
 * and the status code together with the request that produced them, and close aborts that request.
 */
package cn.ralvidor.ejoya.net.dto;

import cn.normero.library.stat.log.NGLog;

import java.io.IOException;

import org.apache.http.client.methods.HttpUriRequest;

public abstract class AbstractResponse implements IResponse {

    private static final NGLog LOGGER = NGLog.createNGLog(AbstractResponse.class.getName());

    private String content;
    private int statusCode;
    private final HttpUriRequest request;

    /**
     * If decode throws, the error is logged and content stays null, so getStringContent returns
     * null; the status code is kept either way.
     */
    public AbstractResponse(HttpUriRequest request, byte[] content, int code) {
        this.request = request;
        this.statusCode = code;
        String decodeContent = null;
        try {
            decodeContent = decode(content);
            this.content = decodeContent;
            LOGGER.d("[response][url]: %s \n[content]: %s", request.getURI(), this.content);
        } catch (Exception e) {
            LOGGER.e(e);
        }
    }

    @Override
    public void close() throws IllegalStateException, IOException {
        // Aborts only a request that is not already aborted; with a null request, close does
        // nothing.
        if (request != null && !request.isAborted()) {
            request.abort();
        }
    }

    @Override
    public String getStringContent() {
        return content;
    }

    @Override
    public int getStatusCode() {
        return statusCode;
    }

    abstract protected String decode(byte[] bytes) throws Exception;
}
