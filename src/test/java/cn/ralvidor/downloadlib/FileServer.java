package cn.ralvidor.downloadlib;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * An HTTP server for the download tests on 127.0.0.1 that serves a file of random bytes with
 * Range support (/app.apk), the same but slowly (/slow.apk), one that drops every connection
 * halfway (/drop.apk), and servers that ignore Range and give the whole file with its length
 * (/whole.apk) or without (/chunked.apk); other paths are 404.
 */
public class FileServer {

    public static final byte[] CONTENT = new byte[700000];

    static {
        new Random(7).nextBytes(CONTENT);
    }

    /** The Range header of each request. */
    public final List<String> ranges = Collections.synchronizedList(new ArrayList<String>());

    private final ExecutorService threads = Executors.newCachedThreadPool();
    private final HttpServer server;

    public FileServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", exchange -> serve(exchange, 0, false));
        server.createContext("/slow.apk", exchange -> serve(exchange, 150, false));
        server.createContext("/drop.apk", exchange -> serve(exchange, 0, true));
        server.createContext("/whole.apk", exchange -> serveWhole(exchange, CONTENT.length));
        server.createContext("/chunked.apk", exchange -> serveWhole(exchange, 0));
        server.setExecutor(threads);
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
        threads.shutdownNow();
    }

    /**
     * Answers "Range: bytes=a-b" with 206, in 16 KB pieces that are delayMs apart; a dropping
     * answer closes the connection after half of them.
     */
    private void serve(HttpExchange exchange, int delayMs, boolean drop) throws IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        ranges.add(range);
        String[] bounds = range.substring("bytes=".length()).split("-", -1);
        int from = Integer.parseInt(bounds[0]);
        int to = bounds[1].isEmpty() ? CONTENT.length - 1 : Integer.parseInt(bounds[1]);
        exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + CONTENT.length);
        exchange.sendResponseHeaders(206, to + 1 - from);
        int end = drop ? from + (to + 1 - from) / 2 : to + 1;
        try (OutputStream body = exchange.getResponseBody()) {
            for (int at = from; at < end; at += 16384) {
                body.write(CONTENT, at, Math.min(16384, end - at));
                body.flush();
                Thread.sleep(delayMs);
            }
            if (drop) {
                // a handler that throws makes the server close the connection at once
                throw new IllegalStateException("connection dropped");
            }
        } catch (IOException | InterruptedException e) {
            // the client went away (the probe reads only the headers)
        }
    }

    /** Answers 200 with the whole file; length 0 sends it chunked, without a length. */
    private void serveWhole(HttpExchange exchange, int length) throws IOException {
        exchange.sendResponseHeaders(200, length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(CONTENT);
        } catch (IOException e) {
            // the client went away (the probe reads only the headers)
        }
    }
}
