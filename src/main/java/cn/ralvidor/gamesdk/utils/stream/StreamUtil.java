package cn.ralvidor.gamesdk.utils.stream;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream helpers shared by the utils.
 */
public class StreamUtil {

    /**
     * Closes quietly, as cn.normero.library.util.FileUtil.closeCloseable does: null is skipped and
     * a failure to close is only logged.
     */
    public static void close(Closeable closeable) {
        cn.normero.library.util.FileUtil.closeCloseable(closeable);
    }

    /**
     * Reads the stream to its end as UTF-8 text. The stream stays open.
     */
    public static String readText(InputStream input) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = input.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
