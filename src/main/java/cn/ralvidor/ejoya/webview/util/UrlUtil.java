/*
 * Resolves a URL to the address it finally lands on by following 301 and 302 redirects with HEAD
 * requests. The requests run on the library's global thread pool, but resolveUrl blocks its caller
 * on the Future until the whole chain finishes, so a call takes as long as all its hops together.
 * Any failure yields an empty string.
 */
package cn.ralvidor.ejoya.webview.util;

import cn.normero.library.stat.log.NGLog;
import cn.normero.library.thread.threadpool.NGThreadPoolFactory;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class UrlUtil {
    private static final NGLog LOGGER = NGLog.createNGLog(UrlUtil.class.getName());
    private static final int MAX_REDIRECTS = 20;
    private ExecutorService service;

    private static UrlUtil instance;

    private UrlUtil() {
    }

    /**
     * Lazily creates the single instance and binds it to the global thread pool, which every later
     * resolveUrl call submits to.
     */
    public static UrlUtil getInstance() {
        if (instance == null) {
            instance = new UrlUtil();
            instance.service = NGThreadPoolFactory.getGlobalThreadPool();
        }
        return instance;
    }


    public String resolveUrl(final String url) {
        String result = "";
        Future<String> future = service.submit(new Callable<String>() {
            @Override
            public String call() {
                return resolveRedirect(url);
            }

            private String resolveRedirect(String spec) {
                String location = spec;
                boolean redirect = true;
                HttpURLConnection connection = null;
                // Worked count: hops is compared before it is incremented, so redirects keep being
                // followed while it reads 0 to 19. The 21st consecutive redirect response ends the
                // loop with redirect still true.
                int hops = 0;

                try {
                    do {
                        URL url = new URL(location);
                        connection = (HttpURLConnection) url.openConnection();
                        // Redirects are followed by hand, one request per hop, so that each
                        // Location can be resolved and the hops counted.
                        connection.setInstanceFollowRedirects(false);
                        // 将请求设置为HEAD，这样的话，可以只获取响应头，并且不需要响应体；
                        connection.setRequestMethod("HEAD");
                        connection.setRequestProperty("User-Agent",
                                "Mozilla/5.0 (Linux; Android 6.0; Nexus 5 Build/MRA58N) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/48.0.2564.23 Mobile Safari/537.36");
                        connection.connect();

                        // Only 301 and 302 continue the loop. Any other status, including 303, 307
                        // or an error code, ends it and returns the URL that produced that status.
                        if (connection.getResponseCode() == 301
                                || connection.getResponseCode() == 302) {
                            location = new URL(url, connection.getHeaderField("Location")).toString();
                        } else {
                            redirect = false;
                        }

                    } while (redirect && hops++ < MAX_REDIRECTS);

                } catch (IOException e) {
                    return "";
                }

                // A relative Location is resolved against the URL that sent it. An IOException,
                // including a missing Location, or more than MAX_REDIRECTS hops gives "".
                return redirect ? "" : location;
            }
        });
        try {
            // Interruption or a failure inside the task is logged and leaves result as "".
            result = future.get();
        } catch (InterruptedException e) {
            LOGGER.e(e);
        } catch (ExecutionException e) {
            LOGGER.e(e);
        }
        return result;
    }


}
