/*
 * Reads and replaces the archive comment stored at the end of a ZIP file's End Of Central
 * Directory record. Both paths scan backward from 22 bytes before the end of the file for the
 * record's signature. They then use the 2-byte comment length that sits 20 bytes after it.
 * writeComment builds a copy with a ".dest" suffix, writes the new length, the comment and any
 * bytes that followed the old comment, then deletes the source and renames the copy into its
 * place. ZipLong and ZipShort convert between little-endian bytes and numbers.
 */
package cn.ralvidor.gamesdk.utils.zip;

import cn.ralvidor.gamesdk.utils.log.UCLog;
import cn.ralvidor.gamesdk.utils.stream.FileUtil;
import cn.ralvidor.gamesdk.utils.stream.StreamUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.util.zip.ZipException;

public class ZipCommentHelper {

    /**
     * End of central directory signature (0x06054b50).
     */
    protected static final ZipLong EOCD_SIG = new ZipLong(101010256L);

    /**
     * Length of a ZIP End Of Central Directory record without comment - 4 bytes for signature, 18
     * bytes for rest.
     */
    private static final long MIN_EOCD_SIZE = 22L;
    private static final String CLASS_NAME = ZipCommentHelper.class.getSimpleName();

    /**
     * Offset from the EOCD signature to the comment length field.
     */
    private static final long LOCATOR_OFFSET = 20L;

    /**
     * Opens the archive read-only and closes it even when the scan throws.
     */
    public static byte[] readComment(String zipPath) throws IOException {
        RandomAccessFile zipFile = null;
        try {
            zipFile = new RandomAccessFile(zipPath, "r");
            return readComment(zipFile);
        } finally {
            if (zipFile != null) {
                zipFile.close();
            }
        }
    }

    /**
     * 读取comment
     *
     * @param zipFile 压缩文件handle
     * @return byte[] comment
     * @throws IOException 读写异常
     */
    private static byte[] readComment(final RandomAccessFile zipFile) throws IOException {
        // With no comment, the signature sits exactly 22 bytes from the end, so the first probe
        // hits. A comment of n bytes moves it n bytes earlier; for example, a 1010-byte file with
        // a 10-byte comment starts probing at 988 and matches at 978.
        long off = zipFile.length() - MIN_EOCD_SIZE;
        zipFile.seek(off);
        byte[] sig = EOCD_SIG.getBytes();
        int curr = zipFile.read();
        boolean found = false;

        while (curr != -1) {
            // A partial match consumes extra bytes, so after a mismatch the position is reset from
            // off instead of continuing from the stream, and each offset is tested in turn.
            if (curr == sig[0]) {
                curr = zipFile.read();
                if (curr == sig[1]) {
                    curr = zipFile.read();
                    if (curr == sig[2]) {
                        curr = zipFile.read();
                        if (curr == sig[3]) {
                            found = true;
                            break;
                        }
                    }
                }
            }
            off--;
            zipFile.seek(off);
            curr = zipFile.read();
        }

        if (!found) {
            throw new ZipException("archive is not a ZIP archive");
        }

        // Skips the signature (4), disk numbers (2+2), entry counts (2+2), central directory size
        // (4) and offset (4), for 20 bytes in all, to reach the comment length.
        zipFile.seek(off + LOCATOR_OFFSET);

        byte[] bufferShort = new byte[2];
        zipFile.readFully(bufferShort);
        int commentSize = new ZipShort(bufferShort).getValue();
        // An empty comment is reported as null rather than as a zero-length array.
        if (commentSize == 0) {
            return null;
        }

        byte[] comment = new byte[commentSize];
        zipFile.read(comment);

        return comment;
    }

    /**
     * Returns true only when the new comment was written, the original was deleted and the copy
     * was renamed over it. Exceptions are printed and end in false.
     */
    public static boolean writeComment(String zipPath, byte[] comment) throws IOException {
        long start = System.nanoTime();
        String destZipPath = zipPath + ".dest";
        File srcFile = new File(zipPath);
        File destFile = new File(destZipPath);
        RandomAccessFile srcZRaf = null;
        RandomAccessFile destZRaf = null;
        boolean success = false;
        try {
            srcZRaf = new RandomAccessFile(srcFile, "r");
            destZRaf = new RandomAccessFile(destFile, "rw");
            // FileUtil.copyFile is given this offset of the comment-length field, and the new
            // length and comment are then written starting there in the copy.
            long offset = searchCommentBlock(srcZRaf, destZRaf);
            FileUtil.copyFile(zipPath, destZipPath, offset, true);
            success = writeComment(srcZRaf, destZRaf, offset, comment);
            if (success && srcFile.delete()) {
                success = true;
            } else {
                success = false;
            }
            // If success is already false, the || short-circuits and no rename is attempted.
            if (!success || !destFile.renameTo(srcFile)) {
                success = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            StreamUtil.close(srcZRaf);
            StreamUtil.close(destZRaf);
        }
        UCLog.debug(CLASS_NAME, "writeComment", "result:" + success);
        if (success) {
            long cost = System.nanoTime() - start;
            DecimalFormat df = new DecimalFormat("#0.00");
            // Converts nanoseconds to milliseconds: 2,500,000 ns gives 2.5, logged as "2.50ms".
            double ms = cost * 1E-6; // divide by 1E+6
            UCLog.debug(CLASS_NAME, "writeComment", destZipPath + ", " + df.format(ms) + "ms");
        }
        return success;
    }

    private static long searchCommentBlock(
            RandomAccessFile srcZRaf, RandomAccessFile destZRaf) throws IOException {
        // Uses the same backward scan as readComment on the source file, but returns the position
        // of the comment-length field instead of reading it; destZRaf is not touched here.
        long offset = srcZRaf.length() - MIN_EOCD_SIZE;
        srcZRaf.seek(offset);
        byte[] sig = EOCD_SIG.getBytes();
        int curr = srcZRaf.read();
        boolean found = false;

        while (curr != -1) {
            if (curr == sig[0]) {
                curr = srcZRaf.read();
                if (curr == sig[1]) {
                    curr = srcZRaf.read();
                    if (curr == sig[2]) {
                        curr = srcZRaf.read();
                        if (curr == sig[3]) {
                            found = true;
                            break;
                        }
                    }
                }
            }
            offset--;
            srcZRaf.seek(offset);
            curr = srcZRaf.read();
        }

        if (!found) {
            throw new ZipException("srcArchive is not a ZIP archive");
        }
        // For the 1010-byte file whose signature is at 978, this returns 998.
        return offset + LOCATOR_OFFSET;
    }

    private static boolean writeComment(
            RandomAccessFile srcZRaf, RandomAccessFile destZRaf, long offset, byte[] comment)
            throws IOException {
        boolean success;
        srcZRaf.seek(offset);
        byte[] bufferShort = new byte[2];
        srcZRaf.readFully(bufferShort);
        // The old comment length is needed to locate the bytes that followed the old comment.
        int srcCommentLen = new ZipShort(bufferShort).getValue();

        destZRaf.seek(offset); // locate to the comment length field
        // Only the low 16 bits of comment.length are written, so the comment must not exceed 65535
        // bytes for the stored length to match.
        ZipShort setCommentLen = new ZipShort(comment.length);
        destZRaf.write(setCommentLen.getBytes());
        destZRaf.write(comment);

        // Counts the bytes after the old comment. For offset 998 in a 1010-byte file with a
        // 10-byte comment, 1010 - 998 - 2 - 10 = 0, so nothing is appended.
        long restLen = srcZRaf.length() - offset - 2 - srcCommentLen;
        if (restLen < 0) {
            throw new ZipException("srcArchive 's restLength is less than 0");
        }

        if (restLen > 0) {
            srcZRaf.seek(offset + 2 + srcCommentLen);
            int count;
            byte[] buffer = new byte[4];
            // Any trailing bytes are copied 4 at a time, right after the new comment.
            while ((count = srcZRaf.read(buffer)) != -1) {
                destZRaf.write(buffer, 0, count);
            }
        }
        success = true;
        return success;
    }

    /**
     * Holds an unsigned 32-bit ZIP field value; equals and hashCode depend only on that value.
     */
    public static final class ZipLong implements Cloneable {
        private long value;

        /**
         * 构造函数
         */
        public ZipLong(long value) {
            this.value = value;
        }

        /**
         * Create instance from bytes.
         */
        public ZipLong(byte[] buffer) {
            this(buffer, 0);
        }

        /**
         * Create instance from the four bytes starting at offset.
         */
        public ZipLong(byte[] buffer, int offset) {
            // Builds the value little-endian, masking each byte to unsigned, so {0x50, 0x4B, 0x05,
            // 0x06} gives 0x06054B50. The long mask on the top byte keeps the result from turning
            // negative.
            this.value = ((buffer[offset + 3] << 24) & 0xFF000000L) + ((buffer[offset + 2] << 16) & 0xFF0000) + ((buffer[offset + 1] << 8) & 0xFF00) + (buffer[offset] & 0xFF);
        }

        /**
         * Override to make two instances with same value equal.
         */
        public boolean equals(Object o) {
            boolean b = false;
            if (o != null && o instanceof ZipLong) {
                if (this.value == ((ZipLong) o).getValue()) {
                    b = true;
                }
            }
            return b;
        }

        /**
         * Get value as four bytes in little endian byte order.
         */
        public byte[] getBytes() {
            // Inverse of the byte-array constructor; any bits above 32 are dropped.
            byte[] result = new byte[4];
            result[0] = (byte) ((this.value & 0xFF));
            result[1] = (byte) ((this.value & 0xFF00) >> 8);
            result[2] = (byte) ((this.value & 0xFF0000) >> 16);
            result[3] = (byte) ((this.value & 0xFF000000L) >> 24);
            return result;
        }

        /**
         * 获取value
         *
         * @return value
         */
        public long getValue() {
            return this.value;
        }

        /**
         * 获取hashcode
         *
         * @return hashcode
         */
        public int hashCode() {
            // The cast truncates to int, and equal values still give equal hashes.
            return (int) this.value;
        }
    }

    /**
     * Unsigned 16-bit counterpart of ZipLong, used here for the comment length.
     */
    public static final class ZipShort implements Cloneable {
        private int value;

        /**
         * Create instance from bytes.
         */
        public ZipShort(byte[] buffer) {
            this(buffer, 0);
        }

        /**
         * Create instance from the two bytes starting at offset.
         */
        public ZipShort(byte[] buffer, int offset) {
            // {0x0A, 0x00} gives 10, and masking makes {0xFF, 0xFF} give 65535 rather than -1.
            this.value = ((buffer[offset + 1] << 8) & 0xFF00) + (buffer[offset] & 0xFF);
        }

        /**
         * Stores the int unchecked; getBytes later keeps only its low 16 bits.
         */
        public ZipShort(int value) {
            this.value = value;
        }

        /**
         * Override to make two instances with same value equal.
         */
        public boolean equals(Object o) {
            boolean b = false;
            if (o != null && o instanceof ZipShort) {
                if (this.value == ((ZipShort) o).getValue()) {
                    b = true;
                }
            }
            return b;
        }

        /**
         * Get value as two bytes in little endian byte order.
         */
        public byte[] getBytes() {
            byte[] result = new byte[2];
            result[0] = (byte) (this.value & 0xFF);
            result[1] = (byte) ((this.value & 0xFF00) >> 8);
            return result;
        }

        /**
         * 获取value
         *
         * @return value
         */
        public int getValue() {
            return this.value;
        }

        /**
         * 获取hashcode
         *
         * @return hashcode
         */
        public int hashCode() {
            return this.value;
        }
    }
}
