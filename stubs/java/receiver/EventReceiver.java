/*
 * Stand-in for the analytics server (a collector that can't be had): a small HTTP receiver on
 * 127.0.0.1 for the start and the tests.
 */
package receiver;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The analytics server that AgaConfig names: an HTTP receiver on 127.0.0.1, on a free port, that
 * answers 200 to each POST and keeps its body for the run that started it. It stops by itself
 * after two minutes.
 */
public class EventReceiver {

    private static final long LIFETIME_MS = 2 * 60 * 1000;

    private final HttpServer mServer;
    private final BlockingQueue<String> mBodies = new LinkedBlockingQueue<>();

    private EventReceiver() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            byte[] ok = "ok".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, ok.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(ok);
            }
            // kept once answered, so that a run which stops the receiver after taking it has
            // not cut the answer off
            mBodies.add(body.toString(StandardCharsets.UTF_8));
        });
        mServer.start();
        Thread timer = new Thread(() -> {
            try {
                Thread.sleep(LIFETIME_MS);
            } catch (InterruptedException e) {
                return;
            }
            stop();
        }, "EventReceiver-lifetime");
        timer.setDaemon(true);
        timer.start();
    }

    public static EventReceiver start() throws IOException {
        return new EventReceiver();
    }

    /** The address to name as the API server, e.g. http://127.0.0.1:40123 */
    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    /** The next body that arrived, waiting up to timeoutMs; null if none came. */
    public String take(long timeoutMs) throws InterruptedException {
        return mBodies.poll(timeoutMs, TimeUnit.MILLISECONDS);
    }

    public void stop() {
        mServer.stop(0);
    }
}
