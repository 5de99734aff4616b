package cn.ralvidor.gamesdk.utils.zip;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtil {
    /**
     * Extracts every entry under folder, creating directories as needed. Existing files are
     * overwritten.
     */
    public static void unZipDir(ZipFile zipFile, String folder) throws IOException {
        Enumeration entries = zipFile.entries();
        // The trailing separator stops "/data/out" from accepting a sibling such as
        // "/data/outside".
        String folderRoot = new File(folder).getCanonicalPath() + File.separator;
        while (entries.hasMoreElements()) {
            ZipEntry entry = (ZipEntry) entries.nextElement();
            String entryName = entry.getName();
            String path = folder + "/" + entryName;
            // skip entries that would be extracted outside the target folder
            if (!new File(path).getCanonicalPath().startsWith(folderRoot)) {
                continue;
            }
            if (entry.isDirectory()) {
                File newDir = new File(path);
                if (!newDir.exists()) {
                    newDir.mkdirs();
                }
            } else {
                //文件夹路径
                String fileFolder = path.substring(0, path.lastIndexOf("/"));
                File fileFolderDir = new File(fileFolder);
                if (!fileFolderDir.exists()) {
                    fileFolderDir.mkdirs();
                }

                FileOutputStream fos = new FileOutputStream(folder + "/" + entryName);
                BufferedOutputStream bos = new BufferedOutputStream(fos);

                BufferedInputStream bis = new BufferedInputStream(zipFile.getInputStream(entry));
                byte[] buffer = new byte[1024];
                int readCount = bis.read(buffer);
                while (readCount != -1) {
                    bos.write(buffer, 0, readCount);

                    readCount = bis.read(buffer);
                }
                bis.close();
                bos.close();
            }
        }
    }
}
