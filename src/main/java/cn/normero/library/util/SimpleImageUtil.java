/*
 * Loads an image from a URL into a Bitmap, checking a disk cache on external storage before
 * downloading over HTTP. Cache files are named by the MD5 of the URL, so the disk read and the
 * disk write locate the same file for the same URL. loadBitmapSync is the only path that queues a
 * write-back to the cache, on an IO task. The asynchronous entry points run the load on a NETWORK
 * task and report through ImageCallback. The View variant then posts the result to the UI thread.
 */
package cn.normero.library.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.normero.library.stat.log.NGLog;
import cn.normero.library.thread.TaskExecutor;
import cn.normero.library.thread.task.NGRunnable;
import cn.normero.library.thread.task.NGRunnableEnum;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 加载在线图片
 */
public class SimpleImageUtil {

    private static final NGLog LOGGER = NGLog.createNGLog(SimpleImageUtil.class.getName());

    /**
     * Shared by loadBitmapFromDisk and saveBitmap, so both must build the file name the same way.
     */
    private static final String EXTERNAL_CACHE_DIR = Environment.getExternalStorageDirectory() + File.separator + "GDTDOWNLOAD" + File.separator + "adp_icon" + File.separator;

    /**
     * 先从磁盘加载bitmap，如果不成功从网络中加载
     */
    public static void loadBitmap(final String url, final ImageCallback callback) {
        // The callback is invoked from inside the submitted task, not on the caller's thread, so
        // callers that touch views must switch threads themselves.
        TaskExecutor.executeTask(new NGRunnable(NGRunnableEnum.NETWORK) {
            @Override
            public void run() {
                Bitmap bitmap = SimpleImageUtil.loadBitmapSync(url);
                // A null callback still loads the image and caches it through loadBitmapSync.
                if (callback != null) {
                    if (bitmap != null) {
                        callback.onSuccess(bitmap);
                    } else {
                        callback.onFail();
                    }
                }
            }
        });
    }

    /**
     * 先从本地磁盘中获取图片信息，如果不成功再从网络中获取
     *
     * @param url      图片地址
     * @param callback 加载结果
     */
    public static void loadBitmapFromNet(final String url, final ImageCallback callback) {
        // Same disk-then-network order as loadBitmapSync, but a downloaded bitmap is not written
        // back to the cache here, so later calls for the same URL download again.
        TaskExecutor.executeTask(new NGRunnable(NGRunnableEnum.NETWORK) {
            @Override
            public void run() {
                // A null or empty URL fails at once, without touching disk or network.
                if (TextUtils.isEmpty(url)) {
                    if (callback != null) {
                        callback.onFail();
                    }
                    return;
                }
                Bitmap bitmap = loadBitmapFromDisk(url);
                if (bitmap == null) {
                    // Overload resolution picks the private single-argument
                    // loadBitmapFromNet(String), not this public method, so this does not recurse.
                    bitmap = loadBitmapFromNet(url);
                }
                if (callback != null) {
                    if (bitmap != null) {
                        callback.onSuccess(bitmap);
                    } else {
                        callback.onFail();
                    }
                }
            }
        });
    }

    /**
     * 设置背景图片
     */
    public static void loadBitmap(final String url, final View imageView) {
        // A null view returns silently, so nothing is loaded or cached.
        if (imageView == null) {
            return;
        }
        loadBitmap(url, new ImageCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                setImageBitmap(imageView, bitmap);
            }

            @Override
            public void onFail() {
                // Failure passes a null bitmap, which clears whatever image an earlier load left
                // in the view.
                setImageBitmap(imageView, null);
            }
        });
    }

    /**
     * 在主线程中刷新图片
     */
    private static void setImageBitmap(final View imageView, final Bitmap bitmap) {
        // The callbacks arrive from a background task, and views may only be changed on the main
        // thread.
        TaskExecutor.runTaskOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An ImageView receives the bitmap as its content; any other View receives it as a
                // background drawable.
                if (imageView instanceof ImageView) {
                    ((ImageView) imageView).setImageBitmap(bitmap);
                } else {
                    imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
                }
            }
        });
    }

    /**
     * 同步获取bitmap
     */
    public static Bitmap loadBitmapSync(final String url) {
        // Blocks the caller for disk and possibly network I/O, so it must not run on the main
        // thread.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Bitmap bitmap = loadBitmapFromDisk(url);
        if (bitmap == null) {
            bitmap = loadBitmapFromNet(url);
        }
        final Bitmap finalBitmap = bitmap;
        // The save is queued even after a disk hit, so cached files are rewritten. A null result
        // queues a task that saveBitmap turns into a no-op.
        TaskExecutor.executeTask(new NGRunnable(NGRunnableEnum.IO) {
            @Override
            public void run() {
                saveBitmap(url, finalBitmap);
            }
        });
        return bitmap;
    }

    /**
     * 从网络上获取bitmap
     */
    private static Bitmap loadBitmapFromNet(String url) {
        // Declared outside the try so the finally block can release them on every path.
        HttpURLConnection conn = null;
        InputStream inputStream = null;
        try {
            URL imageUrl = new URL(url);
            conn = (HttpURLConnection) imageUrl.openConnection();
            conn.connect();
            inputStream = conn.getInputStream();
            byte[] buff = readStream(inputStream);
            Bitmap b = null;
            if (buff != null) {
                // decodeByteArray returns null for bytes it cannot decode, so a non-image response
                // ends in onFail.
                b = BitmapFactory.decodeByteArray(buff, 0, buff.length);
            }
            inputStream.close();
            return b;
        } catch (Throwable e) {
            LOGGER.w(e);
        } finally {
            FileUtil.closeCloseable(inputStream);
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }


    /**
     * 从磁盘上获取图片信息
     */
    private static Bitmap loadBitmapFromDisk(String url) {
        // Hashing keeps arbitrary URL characters out of the file name. For example, the same URL
        // always maps to the same cache file.
        String name = Md5Utils.getMD5(url);
        File cacheFile = new File(EXTERNAL_CACHE_DIR, name);
        // A missing file is a cache miss, and callers fall back to the network.
        if (!cacheFile.exists()) {
            return null;
        }
        // A corrupt file decodes to null, which also counts as a miss. loadBitmapSync then
        // overwrites it after a successful download.
        try (InputStream inputStream = new FileInputStream(cacheFile)) {
            byte[] buff = readStream(inputStream);
            Bitmap b = null;
            if (buff != null) {
                b = BitmapFactory.decodeByteArray(buff, 0, buff.length);
            }
            return b;
        } catch (Throwable e) {
            LOGGER.w(e);
        }
        return null;
    }

    /**
     * 读取流中信息
     */
    private static byte[] readStream(InputStream inStream) throws Exception {
        // Copies in 4 KB chunks until read returns -1. The result is never null: an empty stream
        // gives a zero-length array, which decodes to a null bitmap.
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024 * 4];
        int len = -1;
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        outStream.close();
        // Closes the caller's stream, so ownership of the stream passes to this method.
        inStream.close();
        return outStream.toByteArray();
    }


    /**
     * 保存bitmap
     */
    private static void saveBitmap(String url, Bitmap bitmap) {
        // A failed load writes nothing.
        if (bitmap == null) {
            return;
        }
        String name = Md5Utils.getMD5(url);
        File cacheFile = new File(EXTERNAL_CACHE_DIR, name);
        try {
            // A new file needs its parent directories created first; an existing file is deleted
            // and then rewritten in full.
            if (!cacheFile.exists()) {
                cacheFile.getParentFile().mkdirs();
            } else {
                cacheFile.delete();
            }
            FileOutputStream bos = new FileOutputStream(cacheFile);
            // PNG is lossless, so Bitmap.compress ignores the quality value of 90.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, bos);
            bos.flush();
            bos.close();
        } catch (Throwable e) {
            // Failures are only logged, so callers never learn whether the cache write succeeded.
            LOGGER.w(e);
        }
    }


    /**
     * 成功或者失败回调
     */
    public interface ImageCallback {

        /**
         * 成功
         */
        void onSuccess(Bitmap bitmap);

        /**
         * 失败
         */
        void onFail();

    }
}
