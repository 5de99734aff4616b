/*
 * Reads a whole asset file into a String, returning null when it cannot be opened or read.
 */
package cn.ralvidor.ejoya.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetsUtil {

    /**
     * Assets 目录指定文件读取转换为字符串
     * @param context 上下文对象
     * @param filename Assets 目录下的文件名
     * @return 文件内容，读取失败返回 null
     */
    public static  String readFile(Context context, String filename) {
        // try-with-resources closes the asset stream on every path; an IOException such as a
        // missing file is printed and the method returns null.
        try (InputStream in = context.getAssets().open(filename)) {
            //读取缓冲区
            byte[] buffer = new byte[1024];
            //创建输出流

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            //写数据
            int len = -1;
            while ((len = in.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            //关闭输出流
            bos.close();
            // The collected bytes are decoded with the platform default charset.
            return bos.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

}
