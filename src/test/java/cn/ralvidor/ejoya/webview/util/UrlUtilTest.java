package cn.ralvidor.ejoya.webview.util;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UrlUtilTest {
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String to = path.equals("/a") ? "b" : path.equals("/loop") ? "/loop" : null;
            if (to != null) {
                exchange.getResponseHeaders().add("Location", to);
            }
            exchange.sendResponseHeaders(path.equals("/b") ? 200 : 302, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** resolveUrl, given at most 10 s. */
    private String resolve(String path) throws Exception {
        return CompletableFuture.supplyAsync(() -> UrlUtil.getInstance().resolveUrl(url(path))).get(10, TimeUnit.SECONDS);
    }

    @Test
    public void redirectsEndResolvedOrEmpty() throws Exception {
        assertEquals(url("/b"), resolve("/a"));
        assertEquals("", resolve("/none"));
        assertEquals("", resolve("/loop"));
    }
}
