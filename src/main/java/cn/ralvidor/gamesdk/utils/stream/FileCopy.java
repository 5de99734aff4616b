package cn.ralvidor.gamesdk.utils.stream;

import cn.ralvidor.gamesdk.utils.log.UCLog;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Copies a file or a stream into a file, block by block. Subclasses see each block through
 * onRead, after prepare() has run once before the first block.
 */
public class FileCopy {

    public static final String CLASS_NAME = "FileCopy";

    private static final int DEFAULT_CELL_SIZE = 8 * 1024;

    protected void prepare() {
    }

    /**
     * @param buffer the block just read
     * @param length how many bytes of buffer it holds
     */
    protected void onRead(byte[] buffer, int length) {
    }

    public boolean copy(String srcFile, String destFile, boolean append) {
        return copy(srcFile, destFile, DEFAULT_CELL_SIZE, append);
    }

    /**
     * @param cellSize bytes read and written at a time
     */
    public boolean copy(String srcFile, String destFile, long cellSize, boolean append) {
        InputStream in;
        try {
            in = new FileInputStream(srcFile);
        } catch (IOException e) {
            UCLog.error(CLASS_NAME, "copy", "cannot open " + srcFile, e);
            return false;
        }
        return copy(in, destFile, cellSize, append);
    }

    /**
     * The stream is read to its end and closed.
     */
    public boolean copy(InputStream in, String destFile, boolean append) {
        return copy(in, destFile, DEFAULT_CELL_SIZE, append);
    }

    private boolean copy(InputStream in, String destFile, long cellSize, boolean append) {
        FileOutputStream out = null;
        try {
            prepare();
            out = new FileOutputStream(destFile, append);
            byte[] buffer = new byte[(int) cellSize];
            int n;
            while ((n = in.read(buffer)) != -1) {
                onRead(buffer, n);
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            UCLog.error(CLASS_NAME, "copy", "copy to " + destFile + " failed", e);
            return false;
        } finally {
            StreamUtil.close(in);
            StreamUtil.close(out);
        }
    }
}
