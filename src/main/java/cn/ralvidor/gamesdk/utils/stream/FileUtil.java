/*
 * Static helpers for the local file system and Android assets. They format sizes, split paths,
 * create and delete files and directories, read and write text and bytes, copy single files and
 * directory trees, and read or set modification times. Every copy makes a new FileCopy or
 * FileCopyCalcMD5 per call, so no copy state is shared between calls. Many methods catch their own
 * exceptions and report failure as false, an empty string or 0, so callers must check those
 * results rather than expect an exception.
 */
package cn.ralvidor.gamesdk.utils.stream;

import android.content.res.AssetManager;
import android.text.TextUtils;

import cn.ralvidor.gamesdk.utils.base.Check;
import cn.ralvidor.gamesdk.utils.log.UCLog;
import cn.ralvidor.gamesdk.utils.text.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件处理工具类
 */
public class FileUtil {

    public static final String CLASS_NAME = "FileUtil";

    /**
     * ONE_GIGABYTE is 1024 to the third power, which is 1073741824 and still fits in an int.
     */
    private static final int ONE_KILOBYTE = 1024;
    private static final int ONE_MEGABYTE = ONE_KILOBYTE * ONE_KILOBYTE;
    private static final int ONE_GIGABYTE = ONE_KILOBYTE * ONE_MEGABYTE;

    public static final DecimalFormat ONE_DECIMAL_POINT_DF = new DecimalFormat("0.0");

    /**
     * Uses the largest unit whose threshold size reaches, with one decimal place: 1536 gives
     * 1536/1024 = 1.5, so "1.5K"; 5242880 gives "5.0M"; 1023 stays "1023B". The decimal separator
     * follows the default locale of DecimalFormat.
     */
    public static String formatSizeInByte(long size) {
        if (size >= ONE_GIGABYTE) {
            return ONE_DECIMAL_POINT_DF.format(size / (double) ONE_GIGABYTE) + "G";
        }

        if (size >= ONE_MEGABYTE) {
            return ONE_DECIMAL_POINT_DF.format(size / (double) ONE_MEGABYTE) + "M";
        }

        if (size >= ONE_KILOBYTE) {
            return ONE_DECIMAL_POINT_DF.format(size / (double) ONE_KILOBYTE) + "K";
        }

        return size + "B";
    }

    /**
     * Returns the text after the last File.separator: "a/b/c.txt" gives "c.txt", a path with no
     * separator comes back whole, and a trailing separator gives "".
     */
    public static String extractFileName(String path) {
        Check.d(path != null);
        int pos = path.lastIndexOf(File.separator);
        if (pos == -1) {
            return path;
        }
        return path.substring(pos + 1);
    }

    /**
     * 判断文件是否存在
     *
     * @param filePath
     * @return
     */
    public static boolean exist(String filePath) {
        // Paths that StringUtil.isEmpty rejects return false without touching the disk.
        if (StringUtil.isEmpty(filePath)) {
            return false;
        }
        return new File(filePath).exists();
    }

    /**
     * 确保这个文件夹存在，如果不存在则创建它，如果存在则不操作
     *
     * @param dir
     * @return 是否创建成功
     */
    public static boolean ensureFolder(String dir) {
        if (StringUtil.isEmpty(dir)) {
            return false;
        }
        File file = new File(dir);
        // A regular file at this path is deleted and replaced by a directory using mkdir, since
        // its parent already existed. An existing directory counts as success, and a missing path
        // is created together with its parents.
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
                return file.mkdir();
            } else {
                return true;
            }
        } else {
            return file.mkdirs();
        }
    }

    /**
     * 读取一个文件的所有内容
     *
     * @param file
     * @return
     * @throws IOException
     */
    public static String readFile(File file) throws IOException {
        // The buffer is sized by available() and filled with one read. The bytes are decoded with
        // the platform default charset, and an IOException goes to the caller after the stream is
        // closed.
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            byte[] bytes = new byte[inputStream.available()];
            inputStream.read(bytes);
            return new String(bytes);
        } finally {
            StreamUtil.close(inputStream);
        }
    }

    /**
     * The stream is closed in finally even when readText throws, and the IOException still
     * propagates.
     */
    public static String readDataFile(String path) throws IOException {
        FileInputStream input = null;
        try {
            input = new FileInputStream(path);
            return StreamUtil.readText(input);
        } finally {
            StreamUtil.close(input);
        }
    }

    public static String readAssetFile(AssetManager am, String path) throws IOException {
        InputStream input = null;
        try {
            input = am.open(path);
            return StreamUtil.readText(input);
        } finally {
            StreamUtil.close(input);
        }
    }

    /**
     * Walks depth first and returns only non-directory entries, so directories themselves never
     * appear in the list. When listFiles gives null (a missing path, a non-directory or an I/O
     * error), the result is an empty list.
     */
    public static List<File> readFile(String dir) {
        List<File> fileList = new ArrayList<File>();
        File[] files = new File(dir).listFiles();

        if (files == null) {
            return fileList;
        }

        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if (file.isDirectory()) {
                List<File> childFiles = readFile(file.getPath());
                fileList.addAll(childFiles);
            } else {
                fileList.add(file);
            }
        }

        return fileList;
    }

    /**
     * "a/b/c.txt" gives "a/b", and "c.txt" gives ".". For "/c.txt" the separator is at index 0, so
     * the result is "".
     */
    public static String extractDir(String path) {
        Check.d(path != null);
        int pos = path.lastIndexOf(File.separator);
        if (pos == -1) {
            return ".";
        }
        return path.substring(0, pos);
    }

    public static boolean exists(String dir) {
        return new File(dir).exists();
    }

    public static void ensureDir(String dir) {
        File file = new File(dir);

        // A regular file blocks the directory, so it is deleted first. An existing directory
        // returns at once.
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else {
                return;
            }
        }

        Check.d(file.mkdirs(), file);
    }

    /**
     * An existing path is left alone and reports whether it is a regular file. No parent
     * directories are created, so a missing parent makes createNewFile throw, and that is
     * swallowed as false.
     */
    public static boolean ensureFile(String fileName) {
        boolean result = false;
        File file = new File(fileName);

        if (file.exists()) {
            return file.isFile();
        }

        try {
            result = file.createNewFile();
        } catch (IOException ignored) {
        }

        return result;
    }

    /**
     * An existing file is deleted so the result is always a fresh empty file. For a missing file,
     * its parent directory is created first. A bare name such as "x.txt" has a null parent and
     * returns false without creating anything.
     */
    public static boolean ensureNewFile(String fileName) {
        boolean result = false;
        File file = new File(fileName);

        if (file.exists()) {
            Check.d(!file.isDirectory(), fileName);
            if (file.isFile()) {
                file.delete();
            }
        } else {
            String path = file.getParent();
            if (path == null) {
                return false;
            }

            if (!exists(path)) {
                ensureDir(path);
            }
        }

        try {
            result = file.createNewFile();
        } catch (IOException ignored) {
        }

        return result;
    }

    public static boolean renameTo(String oldName, String newName) {
        File file = new File(oldName);
        File newFile = new File(newName);
        return file.renameTo(newFile);
    }

    public static void append(String fileName, String message) {
        RandomAccessFile file = null;
        try {
            // Mode "rw" creates the file if it is missing. Seeking to the length puts the write at
            // the end. The text is encoded with the default charset, and every error is ignored.
            file = new RandomAccessFile(fileName, "rw");
            file.seek(file.length());
            file.write(message.getBytes());
        } catch (Exception ignored) {
        } finally {
            StreamUtil.close(file);
        }
    }

    public static boolean write(String fileName, String message) {
        return write(fileName, message.getBytes());
    }

    public static boolean write(String fileName, byte[] bytes) {
        FileOutputStream os = null;
        try {
            // ensureNewFile creates the parent directory and an empty file. Its result is ignored,
            // and any exception while opening or writing makes the method return false.
            ensureNewFile(fileName);
            os = new FileOutputStream(fileName);
            os.write(bytes);
            return true;
        } catch (Exception e) {
            Check.d(e);
            return false;
        } finally {
            StreamUtil.close(os);
        }
    }

    /**
     * Removes the directory contents by calling the public delete, which always passes clearDir
     * false, so nested directories are removed with everything in them. clearDir true only keeps
     * the top directory itself. If listFiles gives null, the top directory is left in place.
     */
    private static void delete(String fileName, boolean clearDir) {
        if (fileName == null) {
            return;
        }

        File dir = new File(fileName);
        if (!dir.exists()) {
            return;
        }

        if (dir.isDirectory()) {
            File child[] = dir.listFiles();
            if (child == null) {
                return;
            }
            int len = child.length;
            for (int i = 0; i < len; i++) {
                delete(child[i].toString());
            }
            if (clearDir) {
                return;
            }
        }
        dir.delete();
    }

    /**
     * delete dir or file
     *
     * @param fileName
     */
    public static void deleteIfExist(String fileName) {

        if (StringUtil.isEmpty(fileName)) {
            return;
        }
        try {
            // File.delete does not recurse, so a non-empty directory stays where it is and no
            // exception is thrown.
            new File(fileName).delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * delete dir or file
     *
     * @param fileName
     */
    public static void delete(String fileName) {
        delete(fileName, false);
    }

    /**
     * 谨慎使用: 只允许清空common工具自己定义的结构, 不要轻易用于其他外部目录清除。
     */
    public static void clearDirectory(String dirName) {
        // dirName itself survives; only its contents are removed.
        delete(dirName, true);
    }

    /**
     * 拷贝文件到文件
     *
     * @param srcFile  源文件
     * @param destFile 目标文件的路径
     * @return MD5
     */
    public static String copyFileCalcMD5(String srcFile, String destFile, boolean append) {
        // The MD5 comes from the bytes FileCopyCalcMD5 hashes in onRead during the copy. A failed
        // copy returns "", and so does a successful copy if the digest could not be obtained.
        FileCopyCalcMD5 cp = new FileCopyCalcMD5();
        if (cp.copy(srcFile, destFile, append)) {
            return cp.getMD5();
        } else {
            return "";
        }
    }

    /**
     * 拷贝文件到文件
     *
     * @param srcFile  源文件
     * @param destFile 目标文件的路径
     * @param append   是否在目标文件新增数据
     * @return 拷贝是否成功
     */
    public static boolean copyFile(String srcFile, String destFile, boolean append) {
        FileCopy cp = new FileCopy();
        return cp.copy(srcFile, destFile, append);
    }

    public static boolean copyFile(InputStream in, String destFile, boolean append) {
        FileCopy cp = new FileCopy();
        return cp.copy(in, destFile, append);
    }

    public static boolean copyFile(String srcFile, String destFile, long cellSize, boolean append) {
        FileCopy cp = new FileCopy();
        return cp.copy(srcFile, destFile, cellSize, append);
    }

    public static boolean copyAssetFile(AssetManager am, String srcFile, String destFile, boolean append) {
        InputStream in = null;

        // If the asset can't be opened, in stays null and the method returns false.
        try {
            in = am.open(srcFile);
        } catch (Exception e) {
            Check.d(false);
        }

        return null == in ? false : copyFile(in, destFile, append);
    }

    /**
     * A path with listed children counts as a directory. An empty listing is tested by opening the
     * path as a file, and only a successful open gives false. Any exception, including a failed
     * open, leaves the result true.
     */
    public static boolean isAssetDirectory(AssetManager am, String pathName) {
        boolean isDirectory = true;

        try {
            String[] list = am.list(pathName);
            if (list.length <= 0) {
                am.open(pathName).close();
                isDirectory = false;
            }
        } catch (Exception ignored) {
        }

        return isDirectory;
    }

    public static boolean copyAssetDirectory(AssetManager am, String src, String dest, boolean bAppend) {
        // dest must already exist; only subdirectories below it are created here.
        Check.d(FileUtil.exists(dest), "Caller must guarantee dest directory must exist.");

        boolean isOK = true;

        try {
            String files[] = am.list(src);
            if (null == files || 0 == files.length) {
                return isOK;
            }

            for (String file : files) {
                // A separator is inserted only when the prefix lacks one: src "a" and file "b"
                // give "a/b", and src "a/" gives "a/b" as well.
                String assetPath = src + (src.endsWith(File.separator) ? file : (File.separator + file));
                String diskPath = dest + (dest.endsWith(File.separator) ? file : (File.separator + file));

                String assets [] = am.list(assetPath);
                // A non-empty listing marks a subdirectory. It is created on disk and copied
                // recursively, and the first failure stops the loop.
                if (assets.length > 0) { // dir
                    FileUtil.ensureDir(diskPath);
                    isOK = copyAssetDirectory(am, assetPath, diskPath, bAppend);
                    if (!isOK) {
                        break;
                    }
                } else {
                    InputStream is = am.open(assetPath);
                    if (null != is && !copyFile(is, diskPath, bAppend)) {
                        isOK = false;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // An exception here does not change isOK, so it does not start the cleanup below.
            Check.d(e);
        }

        if (!isOK) { // auto delete all the dir by scan
            // Cleanup passes clearDir false, so dest itself is removed along with everything
            // copied into it.
            delete(dest, false);
        }

        return isOK;
    }

    public static boolean copyDirectory(String srcDir, String destDir, boolean bAppend) {
        // The result of each nested copy is ignored. The method returns false only when srcDir
        // can't be listed, and true otherwise.
        FileUtil.ensureDir(destDir);

        File dir = new File(srcDir);
        String[] children = dir.list();

        if (children == null) {
            return false;
        }

        for (String child : children) {
            String sonSrcDir = srcDir + File.separator + child;
            String sonDestDir = destDir + File.separator + child;

            if (new File(sonSrcDir).isDirectory()) { // dir
                copyDirectory(sonSrcDir, sonDestDir, bAppend);
            } else {
                copyFile(sonSrcDir, sonDestDir, bAppend);
            }
        }

        return true;
    }

    /**
     * 读取文件所有内容，以string形式返回
     *
     * @param file 要读取的文件
     * @return 文件所有内容字符串（读取失败返回空字符串）
     */
    public static String readAsString(File file) {
        // Works like readFile(File), but any failure gives "" instead of an exception.
        FileInputStream inputStream = null;
        String fileContent = "";
        try {
            inputStream = new FileInputStream(file);
            byte[] bytes = new byte[inputStream.available()];
            inputStream.read(bytes);
            fileContent = new String(bytes);
        } catch (Exception e) {
            Check.d(false);
        } finally {
            StreamUtil.close(inputStream);
        }
        return fileContent;
    }

    /**
     * 获取目录的大小
     *
     * @param dir 要获取大小的文件目录
     * @return 文件夹大小
     */
    public static long getDirSize(String dir) {
        File dirFile = new File(dir); // 输入要读取文件夹的路径
        return getDirSize(dirFile);
    }

    /**
     * 获取目录的大小
     *
     * @param dir 要获取大小的文件目录
     * @return 文件夹大小
     */
    public static long getDirSize(File dir) {
        // Adds the length of every regular file found recursively. For each subdirectory it also
        // adds that entry's own File.length(). A null argument or a path that is not a directory
        // gives 0.
        long dirSize = 0;

        if (dir == null || !dir.isDirectory()) {
            return 0;
        }

        File[] fileList = dir.listFiles(); // 读取文件夹下文件
        if (fileList == null) {
            return 0;
        }

        for (File file : fileList) {
            if (file.isFile()) {
                dirSize += file.length();
            } else if (file.isDirectory()) {
                dirSize = dirSize + file.length();
                dirSize = dirSize + getDirSize(file); // 递归调用继续统计
            }
        }
        return dirSize;
    }

    /**
     * 获取文件的最后修改时间(毫秒)
     *
     * @param path 文件完整路径
     * @return 文件不存在时返回0
     */
    public static long lastModified(String path) {
        File file = new File(path);
        // 0 signals a missing file, so callers can't tell it apart from a real timestamp of 0.
        if (file.exists()) {
            return file.lastModified();
        }
        return 0l;
    }

    /**
     * 获取文件的最后修改时间(毫秒)
     *
     * @param file 文件对象
     * @return 文件不存在时返回0
     */
    public static long lastModified(File file) {
        if (file.exists()) {
            return file.lastModified();
        }
        return 0l;
    }

    /**
     * 更新文件修改时间
     *
     * @param path 文件完整路径
     * @return 文件不存在时返回0
     */
    public static long touchFile(String path) {
        return touchFile(new File(path));
    }

    /**
     * 更新文件修改时间.
     *
     * @param file 文件对象
     * @return 文件不存在返回0, 否则返回objectNow
     */
    public static long touchFile(File file) {
        return touchFile(file, System.currentTimeMillis());
    }

    /**
     * The result of setLastModified is ignored. For any existing file, objectNow is returned even
     * if setting the time failed.
     */
    public static long touchFile(File file, long objectNow) {
        if (file == null || !file.exists())
            return 0l;
        file.setLastModified(objectNow);
        return objectNow;
    }

    public static boolean isDirEmpty(File dir) {
        // A null argument or a regular file counts as empty. So does a missing path, because
        // listFiles then returns null.
        if (dir == null || dir.isFile()) {
            return true;
        }
        File fs[] = dir.listFiles();
        return fs == null || fs.length == 0;
    }

    public static File[] listFile(File dir, final String excludeFileName) {
        // Drops only entries whose name exactly equals excludeFileName. A null excludeFileName
        // never matches, so every entry is kept.
        return dir.listFiles(new FilenameFilter() {

            @Override
            public boolean accept(File dir, String filename) {
                return !filename.equals(excludeFileName);
            }
        });
    }

    public static File readSymlink(File file) {
        try {
            // Only the parent is made canonical first, so the comparison below checks just the
            // last name component. Equal canonical and absolute forms mean the entry itself is not
            // a link, and the absolute path is returned. Otherwise the canonical path gives the
            // resolved target. On an IOException the original file is returned.
            File relative = file.getParentFile() == null ? file : new File(file
                    .getParentFile().getCanonicalFile(), file.getName());
            if (relative.getCanonicalFile().equals(
                    relative.getAbsoluteFile())) {
                return relative.getAbsoluteFile();
            } else {
                return relative.getCanonicalFile();
            }
        } catch (IOException e) {
            UCLog.error(FileUtil.CLASS_NAME, "readSymlink", "get symbol link path failed", e);
        }
        return file;
    }

    public static File getSdcardFile(String path) {
        File file = new File(path);
        // Missing files are created empty without creating parent directories. A failure is only
        // printed, and the File is returned either way.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * 创建文件夹
     *
     * @param dir 文件夹名称
     * @return 创建成功返回true, 否则返回false
     */
    public static boolean createDir(String dir) {
        File folder = new File(dir);
        // Unlike ensureFolder, an existing directory gives false here. A non-directory at the path
        // is deleted and then recreated with mkdirs.
        if (folder.exists()) {
            if (folder.isDirectory()) {
                return false;
            } else {
                folder.delete();
            }
        }
        return folder.mkdirs();
    }

    /**
     * 根据文件路径获取String类型的文件内容
     *
     * @param filePath
     * @return filePath空返回"", 不能读取返回""
     */
    public static String readFileContent(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }

        RandomAccessFile file = null;
        try {
            file = new RandomAccessFile(filePath, "r");
            StringBuilder stringBuilder = new StringBuilder();
            while (true) {
                // RandomAccessFile.readLine turns each byte into one char, so multi-byte text is
                // not decoded. Every line, including the last, gets "\r\n" appended: "a\nb"
                // becomes "a\r\nb\r\n", and an empty file gives "".
                String line = file.readLine();
                if (null == line) {
                    break;
                }
                stringBuilder.append(line).append("\r\n");
            }
            return stringBuilder.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            StreamUtil.close(file);
        }
        return "";
    }
}
