/*
 * Provides one shared loader that returns a bitmap for a URL. It first reads a file in the cache
 * directory named by the URL's md5, if that file exists and is non-empty. Otherwise it downloads
 * the image over HTTP GET and writes it back as PNG. The download helper returns null on any
 * non-200 status or exception, and the save helper skips null, so a failed fetch leaves no file
 * and is retried on the next call.
 */
package cn.ralvidor.gamesdk.utils.cache;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import cn.ralvidor.gamesdk.utils.device.Storage;
import cn.ralvidor.gamesdk.utils.log.UCLog;
import cn.ralvidor.gamesdk.utils.security.SecurityUtil;
import cn.ralvidor.gamesdk.utils.stream.FileUtil;
import cn.ralvidor.gamesdk.utils.stream.StreamUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageLruCache {
	private final static String CLASS_NAME = "ImageLruCache";

	private final static String IMAGE_CACHE_PATH = Storage.getCacheDir();
	private static ImageLruCache ilc;

	/**
	 * Creates the instance on first use; the method is synchronized so concurrent first calls
	 * cannot build two.
	 */
	public synchronized static ImageLruCache getInstance() {
		if (null == ilc) {
			ilc = new ImageLruCache();
		}
		return ilc;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	private ImageLruCache() {

	}

	public Bitmap getBitmap(String url) {
		// This name must match the one passed to saveBitmap below, or saved files would never be
		// found again.
		String path = IMAGE_CACHE_PATH + File.separator + SecurityUtil.md5(url);

		if (FileUtil.exists(path)) {
			File f = FileUtil.getSdcardFile(path);
			// A zero-length file counts as missing, so the code falls through to a fresh download
			// whose save replaces it.
			if (f.length() != 0) {
				Bitmap bitmap = BitmapFactory.decodeFile(path);
				return bitmap;
			}
		}

		Bitmap bitmap = getBitmapFromUrl(url);
		saveBitmap(bitmap, SecurityUtil.md5(url));
		return bitmap;
	}

	private Bitmap getBitmapFromUrl(String url) {

		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			URL imageUrl = new URL(url);
			conn = (HttpURLConnection) imageUrl.openConnection();
			// Only connecting is limited to five seconds; no read timeout is set.
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			// Any status other than 200, including redirects, yields null after the error stream
			// is closed.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				StreamUtil.close(conn.getErrorStream());
				return null;
			}
			is = conn.getInputStream();
			if (null == is) {
				return null;
			}
			Bitmap bitmap = null;
			UCLog.debug(CLASS_NAME, "getbitmapFromUrl", "正在获取图片:" + url);
			bitmap = BitmapFactory.decodeStream(is);
			UCLog.debug(CLASS_NAME, "getbitmapFromUrl", "获取图片:" + url + " 成功");
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			UCLog.warn(CLASS_NAME, "getBitmapFromUrl", "网络获取图片失败");
			return null;
		} finally {
			StreamUtil.close(is);
			if (null != conn) {
				conn.disconnect();
			}
		}

	}

	/**
	 * Deletes any existing file first so the new image replaces it; an IOException is only logged.
	 */
	private void saveBitmap(Bitmap bitmap, String filename) {
		if (null == bitmap) {
			return;
		}
		File file = new File(IMAGE_CACHE_PATH + File.separator + filename);
		if (file.exists()) {
			file.delete();
		}
		FileOutputStream out = null;
		try {
			try {
				file.createNewFile();
				out = new FileOutputStream(file);
				// PNG is lossless, so the quality value 0 has no effect.
				bitmap.compress(Bitmap.CompressFormat.PNG, 0, out);
				out.flush();
			} catch (IOException e) {
				UCLog.debug(CLASS_NAME, "saveBitmap", "保存文件" + filename + "出错");
			}
		} finally {
			StreamUtil.close(out);
		}
	}
}
