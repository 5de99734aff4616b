package com.Selberix.lxqw;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The game page's file system: every path the page names is resolved under one folder of the
 * app's own storage ("game" in the files dir), so "/resource/a.json" and "resource/a.json" are the
 * same file. A path that leads out of that folder, such as "../x", names no file.
 */
public class FileSystem {

    private final File root;

    public FileSystem(Context context) {
        root = new File(context.getFilesDir(), "game");
        root.mkdirs();
    }

    /** The absolute path of a page path; "" gives the root folder, a path outside it null. */
    public String getPath(String path) {
        File file = resolve(path);
        return file == null ? null : file.getAbsolutePath();
    }

    public boolean mkdir(String path) {
        File dir = resolve(path);
        return dir != null && (dir.isDirectory() || dir.mkdirs());
    }

    /** Deletes a file, or a folder with all it holds. */
    public boolean clearFile(String path) {
        File file = resolve(path);
        return file != null && delete(file);
    }

    public boolean fileExists(String path) {
        File file = resolve(path);
        return file != null && file.exists();
    }

    /** Writes the bytes, making the folders on the way; false when it can't. */
    public boolean writeFile(String path, byte[] bytes) {
        File file = resolve(path);
        if (file == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** The file's bytes, or null when it isn't there or can't be read. */
    public byte[] readFile(String path) {
        File file = resolve(path);
        if (file == null || !file.isFile()) {
            return null;
        }
        byte[] bytes = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return bytes;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private File resolve(String path) {
        if (path == null || path.isEmpty() || path.equals("/")) {
            return root;
        }
        File file = new File(root, path.startsWith("/") ? path.substring(1) : path);
        try {
            String base = root.getCanonicalPath();
            String target = file.getCanonicalPath();
            if (!target.equals(base) && !target.startsWith(base + File.separator)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return file;
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
