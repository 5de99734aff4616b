/*
 * Stand-in for the support library's FileProvider (a renamed copy of it, which Maven Central
 * doesn't serve): only the content uri for a file. With no paths file to read, the first path
 * segment names the root the file lies under (files, cache, external_files, external), else root.
 */
package cn.ralvidor.android.support.v4.content;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class FileProvider {

    public static Uri getUriForFile(Context context, String authority, File file) {
        String path;
        try {
            path = file.getCanonicalPath();
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
        }
        String[] names = {"files", "cache", "external_files", "external"};
        File[] roots = {context.getFilesDir(), context.getCacheDir(), context.getExternalFilesDir(null),
                Environment.getExternalStorageDirectory()};
        String name = "root";
        String rest = path;
        for (int i = 0; i < roots.length; i++) {
            String root = canonical(roots[i]);
            if (root != null && (path.equals(root) || path.startsWith(root + "/"))) {
                name = names[i];
                rest = path.substring(root.length());
                break;
            }
        }
        if (rest.startsWith("/")) {
            rest = rest.substring(1);
        }
        return new Uri.Builder().scheme("content").authority(authority)
                .appendPath(name).appendEncodedPath(Uri.encode(rest, "/")).build();
    }

    private static String canonical(File dir) {
        try {
            return dir == null ? null : dir.getCanonicalPath();
        } catch (IOException e) {
            return null;
        }
    }
}
