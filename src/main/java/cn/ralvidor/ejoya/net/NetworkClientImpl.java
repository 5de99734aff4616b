/*
 * Executes HTTP GET and POST requests over one shared Apache HttpClient and returns an IResponse.
 * Submitting without a callback runs the request on the caller's thread and returns a future that
 * is already complete. Submitting with a callback runs it on the global thread pool and reports
 * through INetworkCallBack. Both paths wrap a TaskCallable in a priority-tagged NetFutureTask. The
 * TaskCallable builds the HTTP request, reads the body and asks the IRequest to build its
 * response.
 */
package cn.ralvidor.ejoya.net;

import cn.ralvidor.ejoya.net.dto.IRequest;
import cn.ralvidor.ejoya.net.dto.IResponse;
import cn.normero.library.stat.log.NGLog;
import cn.normero.library.thread.threadpool.NGThreadPoolFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class NetworkClientImpl implements INetworkClient {

    private final static INetworkClient instance = new NetworkClientImpl();
    private final static HttpClient CLIENT;

    static {
        // Shared by all requests: 10 s each for waiting on a pooled connection, connecting and
        // reading; at most 3 connections per host and 10 in total; only the http scheme on port 80
        // is registered.
        HttpParams params = new BasicHttpParams();
        ConnManagerParams.setTimeout(params, 10000);
        HttpConnectionParams.setConnectionTimeout(params, 10000);
        HttpConnectionParams.setSoTimeout(params, 10000);
        ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(3));
        ConnManagerParams.setMaxTotalConnections(params, 10);
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "UTF-8");
        HttpProtocolParams.setUserAgent(params, "SiriusNetClient-[" + System.getProperty("http.agent") + "]");
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory
                .getSocketFactory(), 80));
        ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(params, schemeRegistry);
        CLIENT = new DefaultHttpClient(manager, params);
    }

    private final ExecutorService service;
    private static final NGLog LOGGER = NGLog.createNGLog(NetworkClientImpl.class.getName());

    public static INetworkClient getInstance() {
        return instance;
    }

    private NetworkClientImpl() {
        this.service = NGThreadPoolFactory.getGlobalThreadPool();
    }

    @Override
    public Future<IResponse> submit(IRequest request) {
        return submit(request, Priority.Mid);
    }

    /**
     * The task runs right here on the calling thread, so priority orders nothing and get() never
     * waits; an exception from the request is kept by the FutureTask and thrown by get() as
     * ExecutionException.
     */
    @Override
    public Future<IResponse> submit(final IRequest request, final Priority priority) {
        NetFutureTask<IResponse> task = new NetFutureTask<IResponse>(new TaskCallable(request), priority);
        task.run();
        return task;
    }

    /**
     * Runs on the global pool; failures go to callBack.onException and never reach the future,
     * whose result is then null.
     */
    @Override
    public void submit(final IRequest request, final Priority priority, final INetworkCallBack callBack) {
        NetFutureTask<IResponse> task = new NetFutureTask<IResponse>(new TaskCallable(request, callBack), priority);
        service.execute(task);
    }

    @Override
    public void submit(final IRequest request, INetworkCallBack callBack) {
        submit(request, Priority.Mid, callBack);
    }

    static class TaskCallable implements Callable<IResponse> {

        private IRequest request;
        private INetworkCallBack callBack;

        public TaskCallable(IRequest request, INetworkCallBack callBack) {
            this.request = request;
            this.callBack = callBack;
        }

        public TaskCallable(IRequest request) {
            this(request, null);
        }

        /**
         * For a non-200 status the body bytes are null, but initResponse still gets the status
         * code. onResponse is called inside the try, so an exception it throws is logged and also
         * sent to onException. With a callback, exceptions are swallowed and null is returned;
         * without one, they are rethrown. The finally block closes the result after the callback
         * returns and before call() returns it, so callbacks must read what they need first.
         */
        @Override
        public IResponse call() throws Exception {
            IResponse result = null;
            try {
                HttpRequestBase httpRequestBase = null;
                HttpUriRequest httpUriRequest = null;
                if (request != null)
                    switch (request.getMethod()) {
                        case GET:
                            HttpGet httpGet = new HttpGet(request.getUrlWithParams());
                            httpRequestBase = httpGet;
                            httpUriRequest = httpGet;
                            initRequest(httpRequestBase);
                            break;
                        case POST:
                            HttpPost httpPost = new HttpPost(request.getUrlWithParams());
                            httpRequestBase = httpPost;
                            httpUriRequest = httpPost;
                            initRequest(httpRequestBase);
                            byte[] postData = request.getPostData();
                            // A null or empty body leaves the POST without an entity.
                            if (postData != null && postData.length > 0) {
                                ByteArrayEntity byteArrayEntity = new ByteArrayEntity(postData);
                                httpPost.setEntity(byteArrayEntity);
                            }
                            break;
                    }

                HttpResponse httpResponse = CLIENT.execute(httpUriRequest);
                byte[] contentBytes = getBytesContent(httpResponse);
                if (request != null)
                    result = request.initResponse(httpUriRequest, contentBytes, httpResponse.getStatusLine()
                            .getStatusCode());
                if (callBack != null)
                    callBack.onResponse(request, result);
            } catch (Exception e) {
                LOGGER.e(e);
                if (callBack != null)
                    callBack.onException(e);
                else
                    throw e;
            } finally {
                if (result != null)
                    result.close();
            }
            return result;
        }

        /**
         * Decompresses only when Content-Encoding contains gzip, which initRequest asks for
         * through Accept-Encoding.
         */
        public InputStream getStreamContent(final HttpResponse response) throws IllegalStateException, IOException {
            InputStream inputStream = response.getEntity().getContent();
            Header contentEncoding = response.getEntity().getContentEncoding();
            if (contentEncoding != null)
                if (contentEncoding.getValue().contains("gzip")) {
                    try {
                        inputStream = new GZIPInputStream(inputStream);
                    } catch (IOException e) {
                        // The gzip header is read here; a failed read still releases the connection.
                        inputStream.close();
                        throw e;
                    }
                }
            return inputStream;
        }

        /**
         * A non-200 response has its content stream closed, so the pooled connection is released,
         * and yields null. Otherwise the body is read up to 1024 bytes at a time until read stops
         * returning a positive count, so a 2500-byte body needs at least three reads.
         */
        public byte[] getBytesContent(final HttpResponse response) throws IllegalStateException, IOException {
            if (200 != response.getStatusLine()
                    .getStatusCode()) {
                response.getEntity().getContent().close();
                return null;
            } else {
                InputStream inputStream = getStreamContent(response);
                try {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] buf = new byte[1024];
                    int count = 0;
                    while ((count = inputStream.read(buf)) > 0) {
                        baos.write(buf, 0, count);
                    }
                    return baos.toByteArray();
                } finally {
                    inputStream.close();
                }
            }
        }

        /**
         * Caller headers are set first, then User-Agent is overwritten with the client's own and
         * Accept-Encoding: gzip is added beside any caller value. Per-request timeouts override
         * the 10 s defaults only when positive; zero or negative keeps the defaults.
         */
        private void initRequest(final HttpRequestBase base) {
            for (Map.Entry<String, String> entry : request.getHeaders().entrySet()) {
                base.setHeader(entry.getKey(), entry.getValue());
            }
            base.setHeader("User-Agent", "SiriusNetClient-[" + System.getProperty("http.agent") + "]");
            base.addHeader("Accept-Encoding", "gzip");
            HttpParams params = base.getParams();
            if (params == null)
                params = new BasicHttpParams();

            if (request.getConnectionTimeOut() > 0) {
                HttpConnectionParams.setConnectionTimeout(params, request.getConnectionTimeOut());
            }
            if (request.getSocketTimeOut() > 0) {
                HttpConnectionParams.setSoTimeout(params, request.getSocketTimeOut());
            }
            base.setParams(params);
        }
    }

    /**
     * Carries the Priority so that a queue which sorts its tasks can order them.
     */
    static class NetFutureTask<T> extends FutureTask<T> implements Comparable<NetFutureTask<T>> {

        private final Priority priority;

        public NetFutureTask(Callable<T> callable, Priority priority) {
            super(callable);
            this.priority = priority;
        }

        /**
         * Orders by Priority.value(): a task with value 1 against one with 3 gives -2, so it sorts
         * first, and any task sorts after null.
         */
        @Override
        public int compareTo(NetFutureTask<T> x) {
            return x == null ? 1 : priority.value() - x.priority.value();
        }
    }
}
