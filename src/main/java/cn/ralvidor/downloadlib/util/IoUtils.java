package cn.ralvidor.downloadlib.util;

import java.io.Closeable;
import java.io.IOException;

public final class IoUtils
{
    private IoUtils()
    {
    }

    public static void closeQuietly(Closeable closeable)
    {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing left to do with a stream that fails to close
            }
        }
    }
}
