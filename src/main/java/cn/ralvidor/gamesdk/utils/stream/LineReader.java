package cn.ralvidor.gamesdk.utils.stream;

import cn.ralvidor.gamesdk.utils.base.AppContextHelper;
import cn.ralvidor.gamesdk.utils.base.Check;
import cn.ralvidor.gamesdk.utils.log.UCLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 说明：如果你想处理一个文本文件，它由多行构成，格式没有要求，比如s = new BufferedReader(new FileReader
 * ("c:\xxx.log"));虽然此时的s是一个包装实现了的，可以很容易读取每一行，但是这太麻烦了，除了文件关闭，Stream关闭，
 * 以及中间的异常捕获外，我们真正关心的只有每一行处理。 这个LineReader就是对每一行进行分析，不再关心其它的。
 * 一个简单的例子：\n\rnew LineReader().read("C:\\A.sql", new LineReader.Callback() {\n\r
 * public boolean onLine(String line, int linenum) {\n\r
 * System.out.println("line=" + line + "," + linenum);\n\r return false;\n\r} \n\r})
 */
public class LineReader {
    public static final String CLASS_NAME = "LineReader";
    private static final int BUFFER_SIZE = 1024;

    public interface Callback {
        /**
         * @param bodyLine : 不含回车换行的一行文本. 但是还是有可能有空格
         * @param lineIndex
         * @return If true, stop reading.
         */
        public boolean onLine(String bodyLine, int lineIndex);
    }


    /**
     * 从资源包读取一个文本文件
     *
     * @param fileName 文件名
     * @param cb       每行的监听者
     * @return 打开文件失败,或者回调要求停止读取时返回false.
     */
    public boolean readAsset(String fileName, Callback cb) {
        // Any failure to open or read is logged as a warning and returns false.
        boolean result = false;
        InputStream isr = null;

        try {
            isr = AppContextHelper.assets().open(fileName);
            result = read(isr, cb);

        } catch (Exception ex) {
            UCLog.warn(CLASS_NAME, "readAsset", "", ex);
        } finally {
            StreamUtil.close(isr);
        }
        return result;
    }

    /**
     * @param file 包含路径的文件名
     * @param cb   回调函数
     * @return 打开文件失败,或者回调要求停止读取时返回false.
     */
    public boolean read(File file, Callback cb) {
        boolean result = false;
        FileReader reader = null;

        try {
            reader = new FileReader(file);
            result = read(reader, cb);
        } catch (FileNotFoundException ex) {
            UCLog.warn(CLASS_NAME, "read", "文件没有找到 ", ex);
        } finally {
            StreamUtil.close(reader);
        }

        return result;
    }

    /**
     * 从输入流读取文本行, 函数返回时会关闭输入流.
     *
     * @param inputStream 输入流
     * @param cb          回调函数
     * @return
     */
    public boolean read(InputStream inputStream, Callback cb) {
        // InputStreamReader uses the platform default charset. Closing the reader later also
        // closes inputStream.
        return read(new InputStreamReader(inputStream), cb);
    }

    /**
     * 从输入流读取文本行, 函数返回时会关闭读取器.
     *
     * @param cb Callback
     */
    public boolean read(InputStreamReader reader, Callback cb) {
        // Returns false when the callback asks to stop or when a read error occurs. Read errors are
        // logged and end the loop with false. The reader is closed in every case.
        BufferedReader bufferedReader = null;
        int lineIndex = 0;
        boolean isStop = false;
        try {
            bufferedReader = new BufferedReader(reader, BUFFER_SIZE);

            String line;
            while (null != (line = bufferedReader.readLine())) {
                // The post-increment gives the first line index 0.
                int lineIndex2 = lineIndex++;
                isStop = notifyListener(cb, line, lineIndex2);
                if (isStop) {
                    break;
                }
            }
        } catch (Exception e) {
            UCLog.warn(CLASS_NAME, "read", "", e);
            isStop = true;
        } finally {
            StreamUtil.close(bufferedReader);
        }

        return !isStop;
    }

    public boolean notifyListener(Callback cb, String line, int index) {
        // Returns true when the callback asks to stop reading.
        return cb.onLine(line, index);
    }

    public boolean read(String filename, Callback cb) {
        File f = new File(filename);
        // Existence is only checked through Check.d. read(File) still returns false when opening
        // fails.
        Check.d(f.exists() && f.isFile());

        return read(f, cb);
    }
}
