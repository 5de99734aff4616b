/*
 * Static helpers for Android file work: finding and creating app cache, image and APK folders,
 * reading and writing text and byte files, copying, deleting and measuring files and folder trees,
 * and querying free and total storage and RAM. Whole-file reads and line reads and writes
 * serialize on a per-path ReentrantLock held in a shared map. Whole-file reads also go through a
 * cache in UtilSetting keyed by path. Folder helpers prefer app-specific external storage when it
 * is mounted and otherwise use the app's internal files directory. Most methods catch exceptions,
 * log them through LOGGER and return null, false, -1 or 0; the InputStream overload of copyFile
 * lets IOException propagate.
 */
package cn.normero.library.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import cn.normero.library.setting.UtilSetting;
import cn.normero.library.stat.log.NGLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class FileUtil {

	private static final NGLog             LOGGER        = NGLog.createNGLog(FileUtil.class.getName());
	/**
	 * Shared formatter that always prints exactly one fraction digit, so 1.5 prints as "1.5" and 2
	 * as "2.0"; formatSizeInByte uses it.
	 */
	public static final DecimalFormat      ONE_DECIMAL_POINT_DF = new DecimalFormat("0.0");
	/**
	 * Chunk size for the stream-copying overloads of copyFile; the two-argument path copyFile uses
	 * its own 2 KiB buffer.
	 */
	public static final int                BUFFER_SIZE         = 8 * 1024;

	/**
	 * One lock per path string, created lazily by getLock and never removed. Keys are compared as
	 * strings, so two spellings of the same file get different locks.
	 */
	private static final Map<String, Lock> LOCK_MAP            = new HashMap<String, Lock>(0);

	/**
	 * A null argument fails the instanceof test and is skipped, and an IOException from close is
	 * logged rather than rethrown, so finally blocks can call this without their own try.
	 */
	public static void closeCloseable(Closeable closeable) {
		try {
			if (closeable instanceof Closeable) {
				closeable.close();
			}
		} catch (IOException e) {
			LOGGER.w(e);
		}
	}

	/**
	 * Builds tmp/<subFolder> under the cache root chosen by createCacheFolder and creates it if
	 * missing.
	 */
	public static File createTmpSubFolder(Context context, String subFolder) {
		String path = createTmpFolder(context).getAbsolutePath() + File.separator + subFolder;
		return mkDir(path);
	}

	public static File createTmpFolder(Context context) {
		return createCacheFolder(context, "tmp");
	}

	/**
	 * Uses the app-specific external files directory when external storage reports mounted and the
	 * system returns a directory for it; otherwise it uses the internal files directory.
	 */
	public static File createCacheFolder(Context context, String child) {
		String path = null;
		if (isSDCardMounted() && context.getExternalFilesDir(null) != null) {
			path = context.getExternalFilesDir(null).getAbsolutePath();
		} else {
			path = context.getFilesDir().getAbsolutePath();
		}

		path += File.separator + child;
		return mkDir(path);
	}

	/**
	 * The mkdirs result is ignored, so the returned File may not exist if creation failed.
	 */
	private static File mkDir(String path) {
		File f = new File(path);
		if (!f.exists()) {
			f.mkdirs();
		}
		return f;
	}

	/**
	 * Any exception from the state query counts as not mounted; unlike isSDCardMouted, writability
	 * is not checked.
	 */
	public static boolean isSDCardMounted() {
		try {
			return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * Returns the total bytes of the regular files it visited, each counted before its delete, so
	 * a file whose delete fails still adds to the sum. Subfolders are always removed with their
	 * contents. Example: a folder holding a 100-byte file and a subfolder with a 50-byte file
	 * returns 150.
	 */
	public static long deleteFilesRecursively(File file, boolean deleteDir) {
		long size = 0;
		if (file.exists()) {
			File[] files = file.listFiles();
			if (files != null) {
				File cf = null;
				for (int i = 0; i < files.length; i++) {
					cf = files[i];
					if (cf.isDirectory()) {
						size += deleteFilesRecursively(cf, true);
					} else {
						size += cf.length();
						cf.delete();
					}
				}
			}
		}

		// With deleteDir false the given folder stays in place, now emptied.
		if (deleteDir) {
			file.delete();
		}

		return size;
	}

	/**
	 * The map is guarded by its own monitor, so two threads asking for the same new key receive
	 * the same lock instance.
	 */
	private static Lock getLock(String key) {
		Lock lock = null;
		synchronized (LOCK_MAP) {
			lock = LOCK_MAP.get(key);
			if (lock == null) {
				lock = new ReentrantLock();
				LOCK_MAP.put(key, lock);
			}
		}
		return lock;
	}

	/**
	 * 
	 * 读取文本文件
	 * 
	 * <b>要读取的文件中只能有文本内存</b>
	 */
	public static String readFile(String path, String charSetName) {
		String text = null;

		Lock lock = null;
		ByteArrayOutputStream baos = null;
		InputStream is = null;
		try {

			// Cache lookup, disk read and cache store all happen under the per-path lock, so
			// concurrent readers of one path read the disk once and the rest then hit the cache.
			lock = getLock(path);
			lock.lock();

			// A non-empty cached string is returned at once; the finally block still unlocks, and
			// closeCloseable skips the null stream.
			String cache = UtilSetting.getInstance().getCache4ReadFile(path);
			if (!TextUtils.isEmpty(cache)) {
				return cache;
			}

			is = new FileInputStream(path);

			baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = -1;

			while ((len = is.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}
			// An empty file leaves text null and stores nothing, so every read of an empty file
			// goes to disk and returns null.
			if (baos.size() > 0) {
				text = baos.toString(charSetName);
				// Only a decoded, non-empty text is cached; 3600 * 24 evaluates to 86400 and is
				// passed as the third argument.
				UtilSetting.getInstance().setCache4ReadFile(path, text, 3600 * 24);
			}

		} catch (Exception ex) {
			LOGGER.w(ex);
			text = null;
		} finally {
			lock.unlock();
			closeCloseable(is);
		}

		return text;
	}

	/**
	 * 从文件中读取文本行
	 */
	public static List<String> readStringLines(String path) {
		// Returns null rather than an empty list for an empty path, a missing path, a directory or
		// a read error; an existing empty file gives an empty list.
		if (TextUtils.isEmpty(path)) {
			return null;
		}

		Lock lock = getLock(path);
		lock.lock();

		File file = new File(path);
		// This early exit lies outside the try, so it must release the lock itself.
		if (!file.exists() || !file.isFile()) {
			lock.unlock();
			return null;
		}

		List<String> list = new ArrayList<String>();

		FileReader fr = null;
		BufferedReader br = null;
		try {
			fr = new FileReader(file);
			br = new BufferedReader(fr);
			String line = null;
			while ((line = br.readLine()) != null) {
				// readLine strips line terminators, so the lines come back without "\n" or "\r\n".
				list.add(line);
			}
		} catch (Exception ex) {
			LOGGER.w(ex);
			return null;
		} finally {
			lock.unlock();

			try {
				if (br != null) {
					br.close();
				}
				if (fr != null) {
					fr.close();
				}
			} catch (IOException ex) {
				LOGGER.w(ex);
			}
		}

		return list;
	}

	/**
	 * 向文件中写入文本
	 * 
	 * @param path
	 *            文件路径
	 * @param lines
	 *            要写入的文本集合
	 * @param append
	 *            true-追加文本；false-覆盖
	 */
	public static void writeStringLines(String path, List<String> lines, boolean append) {
		// Null lines still create or truncate the file while writing nothing.
		if (TextUtils.isEmpty(path)) {
			return;
		}

		Lock lock = getLock(path);
		lock.lock();

		FileWriter fw = null;
		BufferedWriter bw = null;
		try {
			File file = new File(path);
			// With append false an existing file is deleted and recreated empty before writing;
			// errors are logged, not thrown.
			if (!file.exists()) {
				file.createNewFile();
			} else if (!append) {
				file.delete();
				file.createNewFile();
			}

			fw = new FileWriter(file, append);
			bw = new BufferedWriter(fw);
			if (lines != null) {
				for (String line : lines) {
					bw.append(line);
					// newLine writes the platform line separator after every line, the last one
					// included.
					bw.newLine();
				}
			}
			bw.flush();

		} catch (Exception ex) {
			LOGGER.w(ex);
		} finally {
			lock.unlock();

			try {
				if (fw != null) {
					fw.close();
				}
				if (bw != null) {
					bw.close();
				}
			} catch (IOException ex) {
				LOGGER.w(ex);
			}
		}
	}

	/**
	 * 
	 * <p>
	 * 将字节大小格式化字符串显示
	 * </p>
	 */
	public static String formatSizeInByte(long sizeInByte) {
		// Picks the largest unit the value reaches, each unit 1024 times the one below. Examples:
		// 1023 gives "1023B", 1536 gives "1.5K", 5242880 gives "5.0M". Negative input takes the
		// byte branch, e.g. "-5B".
		String retValue = null;
		if (sizeInByte >= ONE_GIGABYTE) {
			double sizeGiB = (double) sizeInByte / ONE_GIGABYTE;
			retValue = ONE_DECIMAL_POINT_DF.format(sizeGiB) + "G";
		} else if (sizeInByte >= ONE_MEGABYTE) {
			double sizeMiB = (double) sizeInByte / ONE_MEGABYTE;
			retValue = ONE_DECIMAL_POINT_DF.format(sizeMiB) + "M";
		} else if (sizeInByte >= ONE_KILOBYTE) {
			double sizeKiB = (double) sizeInByte / ONE_KILOBYTE;
			retValue = ONE_DECIMAL_POINT_DF.format(sizeKiB) + "K";
		} else {
			retValue = sizeInByte + "B";
		}
		return retValue;
	}

	/**
	 * Anything that is not a regular file is treated as a folder and recursed into. A plain file
	 * or missing path passed in gives 0, because listFiles returns null for it.
	 */
	public static long getFolderSize(File folder) {
		if (folder == null) {
			return 0;
		}

		long ret = 0;
		File[] files = folder.listFiles();
		if (files != null) {
			for (File innerFile : files) {
				if (innerFile.isFile()) {
					ret += innerFile.length();
				} else {
					ret += getFolderSize(innerFile);
				}
			}
		}
		return ret;
	}

	/**
	 * Returns only whether the top-level delete succeeded; children's results are ignored, but a
	 * child left behind makes the final delete return false, since File.delete refuses non-empty
	 * directories.
	 */
	public static boolean deleteDirectory(File file) {
		boolean ret = false;
		try {
			if (file == null) {
				return ret;
			}
			if (file.exists()) {
				if (file.isDirectory()) {
					File files[] = file.listFiles();
					if (files != null) {
						for (int i = 0; i < files.length; i++) {
							if (files[i].isDirectory()) {
								deleteDirectory(files[i]);
							} else {
								files[i].delete();
							}
						}
					}
				}
				ret = file.delete();
			}
		} catch (Exception e) {
			LOGGER.w(e);
		}

		return ret;
	}

	/**
	 * Depth-first removal with no result: files inside a folder are deleted before the folder
	 * itself.
	 */
	public static void deleteFiles(File file) {
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File[] files = file.listFiles();
				if (files == null || files.length == 0) {
					file.delete();
				} else {
					for (File f : files) {
						deleteFiles(f);
					}

					file.delete();
				}
			}
		}
	}

	/**
	 * 删除文件夹及下面的文件包括文件夹
	 */
	public static boolean deleteFiles(String filePath) {
		// Each single quote in the path becomes '\'' (close quote, escaped quote, reopen), so a'b
		// is passed as 'a'\''b'. Success needs the run call to return non-null and the path to be
		// gone afterwards.
		ShellCommand cmd = new ShellCommand();
		if (cmd.sh.run("rm -r '" + filePath.replace("'", "'\\''") + "'") != null && !new File(filePath).exists()) {
			return true;
		}

		return false;
	}

	/**
	 * <p>
	 * 向指定文件写入指定内容，如果文件不存在会自动创建该文件
	 * </p>
	 * 
	 * @param filePath
	 *            文件路径
	 * @param content
	 *            文本内容
	 */
	public static void writeFile(String filePath, String content) {
		// The old file is deleted and recreated, so content fully replaces it; FileWriter uses the
		// platform default charset.
		BufferedWriter output = null;
		try {
			File f = new File(filePath);
			if (f.exists())
				f.delete();

			f.createNewFile();
			output = new BufferedWriter(new FileWriter(f));
			output.write(content);
			output.close();
		} catch (Exception ex) {
			LOGGER.w(ex);
		} finally {
			// Closing again after the explicit close on the success path has no effect on an
			// already closed BufferedWriter.
			closeCloseable(output);
		}
	}

	/**
	 * Creates the file if missing and appends content with no separator added; closing the writer
	 * in finally flushes the buffered text.
	 */
	public static void appendWriteToFile(String filePath, String content) {
		BufferedWriter writer = null;
		try {
			File f = new File(filePath);
			if (!f.exists()) {
				f.createNewFile();
			}
			writer = new BufferedWriter(new FileWriter(f, true));
			writer.write(content);
		} catch (Exception ex) {
			LOGGER.w(ex);
		} finally {
			closeCloseable(writer);
		}
	}

	/**
	 * True only for a non-null file-scheme Uri whose path exists on disk; content and other
	 * schemes give false.
	 */
	public static boolean isFileUriAvailable(Uri uri) {
		if (uri == null) {
			return false;
		}
		if (!"file".equals(uri.getScheme())) {
			return false;
		}

		String path = uri.getPath();
		path = path.replace("file://", "");
		return new File(path).exists();
	}

	@Deprecated
	public static Uri getTakePhotoFileUri(Context context) {
		// Each call gets a name from the current time in milliseconds under tmp/image; the file
		// itself is not created.
		String path = createTmpSubFolder(context, "image").getAbsolutePath() + File.separator + "tmp_"
				+ System.currentTimeMillis() + ".jpg";
		return Uri.fromFile(new File(path));
	}

	/**
	 * Children are removed before the directory itself, and a null listFiles result counts as no
	 * children.
	 */
	private static void deleteFile(File file) {
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();

			} else if (file.isDirectory()) {
				File files[] = file.listFiles();

				int size = 0;
				if (files != null) {
					size = files.length;
				}
				for (int i = 0; i < size; i++) {
					deleteFile(files[i]);
				}
			}
			file.delete();
		}
	}

	/**
	 * Exceptions, such as the NullPointerException from a null path, are logged instead of thrown.
	 */
	public static void deleteFile(String filePath) {
		try {
			deleteFile(new File(filePath));
		} catch (Exception ex) {
			LOGGER.w(ex);
		}
	}

	/**
	 * Copies byte for byte and overwrites the destination; a source that is not a regular file is
	 * ignored silently. On failure a partly written destination is removed. The destination's
	 * parent folder must already exist.
	 */
	public static void copyFile(String srcFile, String destFile) {
		File src = new File(srcFile);
		if (!src.isFile()) {
			return;
		}

		InputStream in = null;
		FileOutputStream out = null;
		byte[] buffer = new byte[2 * 1024];
		int len = -1;
		File dest = new File(destFile);
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(dest);
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}

		} catch (Exception ex) {
			LOGGER.w(ex);
			if (dest.exists()) {
				dest.delete();
			}

		} finally {
			closeCloseable(in);
			closeCloseable(out);
		}
	}

	/**
	 * The renameTo result is ignored, and a missing source does nothing.
	 */
	public static void rename(String oldPath, String newPath) {
		File f = new File(oldPath);
		File nf = new File(newPath);
		if (f.exists()) {
			f.renameTo(nf);
		}
	}

	/**
	 * With keepExisting false an existing file is deleted and recreated empty. With keepExisting true an
	 * existing file is kept as it is and returned untouched.
	 */
	public static File createNewFile(String path, boolean keepExisting) {
		// Missing parent folders are created first so createNewFile does not fail on them; errors
		// are logged and the File is returned anyway.
		File f = new File(path);
		if (!keepExisting && f.exists()) {
			f.delete();
		}

		if (!f.exists()) {
			try {
				File parent = f.getParentFile();
				if (parent != null && !parent.exists()) {
					parent.mkdirs();
				}
				f.createNewFile();
			} catch (Exception ex) {
				LOGGER.w(ex);
			}
		}

		return f;
	}

	/**
	 * Always starts from an empty file.
	 */
	public static File createNewFile(String path) {
		return createNewFile(path, false);
	}

	/**
	 * A null or empty path gives false without touching the filesystem.
	 */
	public static boolean isFileExists(String path) {
		if (TextUtils.isEmpty(path)) {
			return false;
		}

		try {
			return new File(path).exists();
		} catch (Exception e) {
			LOGGER.w(e);
			return false;
		}
	}

	/**
	 * The marker is login.dat in the internal files directory of the context that UtilSetting
	 * holds; its presence is the whole state. Returns false when the marker already exists,
	 * because createNewFile reports true only when it creates the file.
	 */
	public static boolean saveLoginTagFile() {
		boolean result = false;
		UtilSetting us = UtilSetting.getInstance();
		Context context = us.getContext();
		try {
			File loginTagFile = new File(context.getFilesDir(), LOGIN_TAG_FILE);
			result = loginTagFile.createNewFile();
		} catch (IOException e) {
			LOGGER.w(e);
		}
		return result;
	}

	/**
	 * Returns false when no marker existed.
	 */
	public static boolean deleteLoginTagFile() {
		boolean result = false;
		UtilSetting us = UtilSetting.getInstance();
		Context context = us.getContext();
		File loginTagFile = new File(context.getFilesDir(), LOGIN_TAG_FILE);
		result = loginTagFile.delete();
		return result;
	}

	public static boolean loginTagFileExist() {
		boolean result = false;
		UtilSetting us = UtilSetting.getInstance();
		Context context = us.getContext();
		File loginTagFile = new File(context.getFilesDir(), LOGIN_TAG_FILE);
		result = loginTagFile.exists();
		return result;
	}

	private static final String LOGIN_TAG_FILE = "login.dat";

	/**
	 * Binary units 1024, 1048576 and 1073741824; the gigabyte value still fits in an int.
	 */
	private static final int    ONE_KILOBYTE   = 1024;
	private static final int    ONE_MEGABYTE   = 1024 * ONE_KILOBYTE;
	private static final int    ONE_GIGABYTE   = 1024 * ONE_MEGABYTE;

	/**
	 * True only when the full copy finished. With override false an existing destination gives
	 * false; with override true FileOutputStream truncates and rewrites it. Missing parent folders
	 * are created.
	 */
	public static boolean copyFile(String originFile, String toFile, boolean override) {
		if (originFile == null || toFile == null) {
			return false;
		}

		File source = new File(originFile);
		if (!source.exists()) {
			return false;
		}

		FileInputStream fis = null;
		FileOutputStream fos = null;
		try {
			File destFile = new File(toFile);
			boolean rt = false;
			if (!override && destFile.exists()) {
				return false;
			}

			if (!destFile.exists()) {
				destFile.getParentFile().mkdirs();
				rt = destFile.createNewFile();
				if (!rt) {
					return rt;
				}
			}

			int byteread = 0;
			byte[] buffer = new byte[BUFFER_SIZE];
			fis = new FileInputStream(source);
			fos = new FileOutputStream(destFile);
			while ((byteread = fis.read(buffer)) > 0) {
				fos.write(buffer, 0, byteread);
			}

			fis.close();
			fos.close();

			return true;
		} catch (Exception e) {
			LOGGER.w(e);
		} finally {
			closeCloseable(fis);
			closeCloseable(fos);
		}

		return false;
	}

	/**
	 * Unlike the other overloads, I/O errors propagate to the caller. The input stream is closed
	 * after copying, in finally as well, but on the early null returns it stays open for the
	 * caller. Returns the written File.
	 */
	public static File copyFile(InputStream input, String toFile, boolean override) throws IOException {
		if (input == null || toFile == null) {
			return null;
		}

		File destFile = new File(toFile);
		boolean rt = false;
		if (!override && destFile.exists()) {
			return null;
		}

		if (!destFile.exists()) {
			destFile.getParentFile().mkdirs();
			rt = destFile.createNewFile();
			if (!rt) {
				return null;
			}
		}

		int byteread = 0;
		byte[] buffer = new byte[BUFFER_SIZE];
		FileOutputStream fos = new FileOutputStream(destFile);
		try {
			while ((byteread = input.read(buffer)) > 0) {
				fos.write(buffer, 0, byteread);
			}

			input.close();
			fos.close();
		} finally {
			closeCloseable(fos);
			closeCloseable(input);
		}

		return destFile;
	}

	/**
	 * Writes the whole array in one call under the same override and parent-folder rules as the
	 * path overload; failures are logged and give false.
	 */
	public static boolean copyFile(byte[] source, String toFile, boolean override) {
		if (source == null || toFile == null) {
			return false;
		}

		try {
			File destFile = new File(toFile);
			if (!override && destFile.exists()) {
				return false;
			}

			if (!destFile.exists()) {
				destFile.getParentFile().mkdirs();
				if (!destFile.createNewFile()) {
					return false;
				}
			}

			FileOutputStream bos = new FileOutputStream(destFile);
			try {
				bos.write(source);
				bos.close();
			} finally {
				closeCloseable(bos);
			}

			return true;
		} catch (Exception e) {
			LOGGER.w(e);
		}

		return false;
	}

	/**
     * <p>
     * 验证存储卡是否有足够空间去存储文件
     * </p>
     * 
     * @param sizeInByte 文件大小
     * 
     * @return true-有足够的空间； false-空间不够
     */
    public static boolean isEnoughForFile(long sizeInByte) {
        // Measures primary external storage whatever its mount state. A failed query yields -1, so
        // any non-negative request then gives false.
        boolean retVal = false;
        try {
            // 文件路径
            String pathSelected = Environment.getExternalStorageDirectory().getAbsolutePath();
            // 可用字节数
            long availSize = getAvailableSpaceSize(pathSelected);
            if (availSize >= sizeInByte) {
                retVal = true;
            }

        } catch (Exception e) {
           LOGGER.e(e);
        }

        return retVal;
    }

    /**
     * <p>
     * 验证指定的文件路径是否有足够的空间去存储文件
     * </p>
     * 
     * @param pathSelected
     *            文件路径
     * @param sizeInByte
     *            文件大小
     * 
     * @return true-有足够的空间； false-空间不够
     */
    public static boolean isEnoughForFile(String pathSelected, long sizeInByte) {
        // Same test for a caller-chosen path; a path StatFs cannot read also gives -1 and so
        // false.
        boolean retVal = false;
        try {
            // 可用字节数
            long availSize = getAvailableSpaceSize(pathSelected);

            if (availSize >= sizeInByte) {
                retVal = true;
            }
        } catch (Exception e) {
            LOGGER.e(e);
        }

        return retVal;
    }

    /**
     * Free bytes are available blocks times block size, using the long getters from API 18 and the
     * int ones before. Example: 1000 blocks of 4096 bytes give 4096000. Any failure, such as a
     * missing path, returns -1.
     */
    public static long getAvailableSpaceSize(String path) {
        long retVal = -1;
        try {
            StatFs stat = new StatFs(path);
            long blockSize;
            long availableBlocks;
            if (Build.VERSION.SDK_INT >= 18) {
                availableBlocks = stat.getAvailableBlocksLong();
                blockSize = stat.getBlockSizeLong();
            } else {
                availableBlocks = stat.getAvailableBlocks();
                blockSize = stat.getBlockSize();
            }
            retVal = availableBlocks * blockSize;
        } catch (Exception e) {
            LOGGER.e(e);
        }

        return retVal;
    }

    /**
     * Same computation with the total block count; -1 on failure.
     */
    public static long getTotalSpaceSize(String path) {
        long retVal = -1;
        try {
            StatFs stat = new StatFs(path);
            long blockSize;
            long totalBlocks;
            if (Build.VERSION.SDK_INT >= 18) {
                blockSize = stat.getBlockSizeLong();
                totalBlocks = stat.getBlockCountLong();
            } else {
                blockSize = stat.getBlockSize();
                totalBlocks = stat.getBlockCount();
            }
            retVal = totalBlocks * blockSize;
        } catch (Exception e) {
            LOGGER.e(e);
        }

        return retVal;
    }
    
    /**
     * The first line of /proc/meminfo reads "MemTotal: <n> kB"; splitting on whitespace runs makes
     * parts[1] the number, already in kilobytes. Any failure, including a value beyond int range,
     * returns 0.
     */
    public static int getTotalRamInKiloBytes() {
        int totalRAM = 0;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(
                    new InputStreamReader(new FileInputStream("/proc/meminfo")));
            String line = reader.readLine();
            if (!TextUtils.isEmpty(line)) {
                String[] parts = line.split("\\s+");
                totalRAM = Integer.parseInt(parts[1]);
            }
        } catch (Exception ex) {
            LOGGER.w(ex);
        } finally {
            closeCloseable(reader);
        }
        return totalRAM;
    }

    /**
     * 获取外置SD卡的可用存储空间
     */
    public static long getAvailExternalStorageSizeInKiloBytes() {
        long retVal = 0;
        // 获取外置SD卡可用空间
        String storageState = Environment.MEDIA_UNKNOWN;
        try {
            storageState = Environment.getExternalStorageState();
        } catch (Exception ex) {
           
        }

        // Read-only media still count, since only free space is measured; a -1 result is dropped
        // by the size > 0 test, leaving 0.
        if (Environment.MEDIA_MOUNTED.equals(storageState)
                || Environment.MEDIA_MOUNTED_READ_ONLY.equals(storageState)) {
            try {
                long size = getAvailableSpaceSize(Environment.getExternalStorageDirectory().getPath());
                if (size > 0) {
                    retVal = size / 1024;
                }
            } catch (Exception e) {
                LOGGER.w(e);
            }
        }

        return retVal;
    }

    /**
     * Measures the data partition; 0 when the query fails.
     */
    public static long getAvailInternalStorageSizeInKiloBytes() {
        long retVal = 0;
        try {
            long sizeInByte = getAvailableSpaceSize(Environment.getDataDirectory().getPath());
            if (sizeInByte > 0) {
                retVal = sizeInByte / 1024;
            }
        } catch (Exception e) {
            LOGGER.w(e);
        }

        return retVal;
    }

    /**
     * 获取外置和内置SD卡的可用存储空间
     */
    public static long getTotalAvailStorageSizeInKiloBytes() {
        // Plain sum of the two kilobyte figures; a side that cannot be measured adds 0.
        return getAvailInternalStorageSizeInKiloBytes() + getAvailExternalStorageSizeInKiloBytes();
    }

    /**
     * Stricter than isSDCardMounted: the external storage root must also be writable by this
     * process. canWrite runs outside the try, so an exception there propagates.
     */
    public static boolean isSDCardMouted() {
        boolean sdWriteable = Environment.getExternalStorageDirectory().canWrite();
        String storageState = Environment.MEDIA_UNKNOWN;
        try {
            storageState = Environment.getExternalStorageState();
        } catch (Exception ex) {
           
        }
        return Environment.MEDIA_MOUNTED.equals(storageState) && sdWriteable;
    }
    
    /**
     * Null unless storage is mounted and writable. When the system gives no directory for the
     * type, a conventional path built from the package name is created by hand, and null is
     * returned if it still does not exist.
     */
    public static File getExternalFilesDir(Context context, String type) {

        if (!isSDCardMouted()) {
            return null;
        }
        File file = context.getExternalFilesDir(type);
        // Fall back to the conventional app files path when the system returns null
        if (file == null) {
            file = new File("/sdcard/Android/data/" + context.getPackageName() + "/files/" + type);
            file.mkdirs();
        }
        if (file.exists()) {
            return file;
        }

        return null;
    }

    /**
     * Same fallback pattern for the app's external cache directory.
     */
    private static File getExternalCacheDir(Context context) {
        if (!isSDCardMouted()) {
            return null;
        }
        File f = null;
        f = context.getExternalCacheDir();
        // Fall back to the conventional app cache path when the system returns null
        if (f == null) {
            f = new File("/sdcard/Android/data/" + context.getPackageName() + "/cache/");
            f.mkdirs();
        }
        if (f.exists()) {
            return f;
        }

        return null;
    }
    
    /**
     * Set on the first getImageFilesDir call and reused for the rest of the process.
     */
    private static File IMAGE_CACHE_DIR;

    /**
     * The location is resolved once, so later calls keep it even if storage state changes; mkdirs
     * runs on every call so a folder deleted meanwhile is recreated.
     */
    public static File getImageFilesDir(Context context) {
        if (IMAGE_CACHE_DIR == null) {
            File rootFolder = getExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS);
            if (rootFolder == null) {
                rootFolder = new File(context.getFilesDir(), "cache");
            }

            rootFolder.mkdirs();
            IMAGE_CACHE_DIR = new File(rootFolder, "images");
        }
        IMAGE_CACHE_DIR.mkdirs();
        return IMAGE_CACHE_DIR;
    }
    
    private static File APK_CACHE_DIR;

    /**
     * Resolved once: apk under the external Downloads files folder when available, otherwise
     * cache/apk under internal files; mkdirs on each call recreates it if removed.
     */
    public static File getApkFilesDir(Context context) {

        if (APK_CACHE_DIR == null) {

            APK_CACHE_DIR = getExternalApkFilesDir(context);

            if (APK_CACHE_DIR == null) {
                APK_CACHE_DIR = getInternalApkFilesDir(context);
            }
        }
        APK_CACHE_DIR.mkdirs();
        return APK_CACHE_DIR;
    }
    
    public static File getExternalApkFilesDir(Context context) {
        File externalFileDir = getExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS);
        if (externalFileDir != null) {
            if (!externalFileDir.exists() || !externalFileDir.isDirectory()) {
                externalFileDir.mkdirs();
            }
            File saveDir = new File(externalFileDir, "apk");
            if (!saveDir.exists() || !saveDir.isDirectory()) {
                saveDir.mkdirs();
            }
            return saveDir;
        }
        return null;
    }

    /**
     * A null files directory gives null; otherwise both folder levels are created when missing.
     */
    public static File getInternalApkFilesDir(Context context) {
        if (context.getFilesDir() != null) {
            File rootFolder = new File(context.getFilesDir(), "cache");
            if (!rootFolder.exists() || !rootFolder.isDirectory()) {
                rootFolder.mkdirs();
            }

            File saveDir = new File(rootFolder, "apk");
            if (!saveDir.exists() || !saveDir.isDirectory()) {
                saveDir.mkdirs();
            }
            return saveDir;
        }
        return null;

    }
}
