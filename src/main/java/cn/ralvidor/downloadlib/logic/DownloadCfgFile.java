/*
 * Keeps the resume record of one download task (file size, URL, timestamps, requested offset,
 * unfinished segments and optional extra data) and reads or writes it in one of two binary layouts
 * chosen by mType. In the header layout the record fills its own file as magic number, payload
 * length, then payload. In the NO_CFG_FILE layout the payload, its length and the magic number are
 * appended to the end of an existing file and found again from its last eight bytes. Instances
 * come only from newDownloadCfgFile or loadDownloadCfgFile, which open the RandomAccessFile that
 * saveCfgData and loadCfgData need; close and delete release it. A record can also be rebuilt from
 * a SQLite snapshot or from an older fixed 72-byte layout, and one 4096-byte buffer is reused for
 * every write.
 */
package cn.ralvidor.downloadlib.logic;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.ralvidor.downloadlib.parameter.Constant;
import cn.ralvidor.downloadlib.parameter.TaskParamExtra;
import cn.ralvidor.downloadlib.util.DownloadManagerLog;
import cn.ralvidor.downloadlib.util.IoUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.LongBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 下载任务记录文件处理类
 */
public class DownloadCfgFile
{
    // 下载任务记录文件支持的最大长度
    public static final int MAX_CFG_FILE_LENGTH = 4096;

    // 下载任务记录文件支持的最小长度
    public static final int MIN_CFG_FILE_LENGTH = 48;

    // 下载配置文件版本
    public static final int DOWNLOAD_CFG_FILE_VERSION_10001 = 10001;

    // 下载任务记录文件头部的魔术码
    public static final int DOWNLOAD_CFG_FILE_MAGIC_NUM = 0x87654321;

    // --- sqlitedb record info ---
    private static final int SQLITE_DOWNLOAD_DB_VERSION = 100;
    private static final String SQLITE_DOWNLOAD_DB_NAME = "example_downloads.db";
    /**
     * Absolute path of the database that tryRecoverFromSQLite opens read-only; it is only read
     * here, never created.
     */
    private static final String SQLITE_DOWNLOAD_DB_FULL_PATH = "/data/data/com.example.downloader/databases/"
                    + SQLITE_DOWNLOAD_DB_NAME;
    private static final String SQLITE_DOWNLOAD_DB_TABLE = "downloads";
    /**
     * Rows of the recovery query are matched on COLUMN_URI, and COLUMN_LAST_DOWNLOAD_SNAPSHOT
     * holds a JSON object with lastOffset, fileLength and lostSegments.
     */
    public static final String COLUMN_URI = "uri";
    public static final String COLUMN_LAST_DOWNLOAD_SNAPSHOT = "last_snapshot";

    // --- config data ---
    public int version;
    // 文件总大小。
    public long filesize;
    // 下载URL。
    public String url;
    // 任务创建时间，1970以来的毫秒数
    public long createTime;
    // 已经下载的总时长
    public long downloadDuration;
    /**
     * Offset up to which ranges have been requested. saveCfgData treats it equal to filesize with
     * no open segments as a finished download, and downloadBytes subtracts open segment lengths
     * from it.
     */
    public long lastRequestRangeOffset;
    // 当前正在下载中的分段
    public List downloadingSegments = new ArrayList();
    // 扩展参数
    public TaskParamExtra extraInfo;

    private static final DownloadManagerLog logger = DownloadManagerLog.getLogger(DownloadCfgFile.class.getName());


    // 用于写配置文件的缓冲区
    private ByteBuffer buffer = ByteBuffer.allocate(MAX_CFG_FILE_LENGTH);

    /**
     * Null until open() succeeds and again after close(); saveCfgData and loadCfgData return false
     * while it is null.
     */
    private String mCfgFilePath = null;
    private RandomAccessFile mCfgFile = null;
    /**
     * NO_CFG_FILE selects the tail layout; any other value selects the header layout.
     */
    private Constant.DownloadCfgFileType mType = Constant.DownloadCfgFileType.CFG_FILE;

    // 配置文件后缀
    public static final String OLD_DOWNLOAD_CFG_FILE_EXT = ".cfg";
    public static final String NEW_DOWNLOAD_CFG_FILE_EXT = ".dat";


    /**
     * Private, so instances come only from the static factories, which also call open(). reset()
     * sets the version and a fresh createTime.
     */
    private DownloadCfgFile(String filePath)
    {
        reset();
        mCfgFilePath = filePath;
    }

    public void setDownloadExtraInfo(TaskParamExtra paramExtra)
    {
        extraInfo = paramExtra;
    }

    public void setDownloadCfgFileType(Constant.DownloadCfgFileType type)
    {
        mType = type;
    }

    /**
     * createTime becomes the current time rather than zero; isEmpty still holds afterwards because
     * it ignores createTime.
     */
    public synchronized void reset()
    {
        version = DOWNLOAD_CFG_FILE_VERSION_10001;
        filesize = 0;
        url = null;
        createTime = System.currentTimeMillis();
        downloadDuration = 0;
        lastRequestRangeOffset = 0;
        downloadingSegments.clear();
        extraInfo = null;
    }

    /**
     * 计算下载配置文件中头部以后的数据实际长度，不包括头部。
     * @return
     */
    private int calcCfgDataLength()
    {
        // Counts the payload after the 8-byte magic-and-length header, in the field order of
        // saveCfgData. Example: a 20-byte URL, two segments and no extra info give
        // 4+8+(4+20)+8+8+8+(4+32)+1 = 97. url must be non-null or getBytes throws.
        int headLength = 0;
        int curLength = 0;
        int extraLength = 0;

        // 1. version, int
        headLength += 4;

        // 2. fileSize, long
        headLength += 8;

        // 3. url, int + str
        headLength += 4 + url.getBytes().length;

        // 4. createTime, long
        headLength += 8;

        // 5. downloadDuration, long
        headLength += 8;

        // 6. lastRequestRangeOffset, long
        headLength += 8;

        // 7. downloadingSegments, int + list of segment, each segment consist of 2 long values.
        headLength += 4 + downloadingSegments.size() * 2 * 8;

        // 8. extraInfo, boolean byte value + variable progress extra data
        headLength += 1;
        // The extra block holds two length-prefixed strings followed by packageId and downloadId,
        // 4 bytes each.
        if (extraInfo != null) {
            // 9. extra data
            extraLength = 4 + extraInfo.headMd5.length() + 4 + extraInfo.tailCrc.length() + 4 + 4;
        }

        curLength = headLength + extraLength;

        return curLength;
    }

    public synchronized boolean saveCfgData()
    {
        // Only the factories call open(), so a closed instance cannot write again.
        if (mCfgFile == null) {
            return false;
        }

        boolean ret = false;
        if (mType == Constant.DownloadCfgFileType.NO_CFG_FILE) {
            // 老的无文件头部配置信息的格式
            if (lastRequestRangeOffset == filesize && downloadingSegments.isEmpty()) {
                // In the tail layout a finished download cuts the file back to filesize, which
                // drops any appended record. The method returns false even when the truncation
                // succeeds.
                try {
                    mCfgFile.setLength(filesize);
                } catch (IOException e) {
                    logger.error(e);
                }
                return false;
            }

            ret = saveCfgDataFromTail();
        }
        else {
            // old cfg file format or new cfg file format.
            try {
                // The record must fit the 4096-byte buffer. A larger one makes a put throw; the
                // exception is logged and false is returned.
                int dataLength = calcCfgDataLength();

                buffer.clear();
                buffer.putInt(DOWNLOAD_CFG_FILE_MAGIC_NUM);
                buffer.putInt(dataLength);
                buffer.putInt(version);
                buffer.putLong(filesize);
                buffer.putInt(url.getBytes().length);
                buffer.put(url.getBytes());
                buffer.putLong(createTime);
                buffer.putLong(downloadDuration);
                buffer.putLong(lastRequestRangeOffset);
                buffer.putInt(downloadingSegments.size());
                for (Iterator it = downloadingSegments.iterator(); it.hasNext();) {
                    Segment seg = (Segment) it.next();
                    buffer.putLong(seg.start);
                    buffer.putLong(seg.end);
                }
                if (extraInfo == null) {
                    buffer.put((byte) 0);
                }
                else {
                    buffer.put((byte) 1);
                    buffer.putInt(extraInfo.headMd5.length());
                    buffer.put(extraInfo.headMd5.getBytes());
                    buffer.putInt(extraInfo.tailCrc.length());
                    buffer.put(extraInfo.tailCrc.getBytes());
                    buffer.putInt(extraInfo.packageId);
                    buffer.putInt(extraInfo.downloadId);
                }

                // Setting the length first trims stale bytes when the new record is shorter than
                // the previous one, since it is rewritten from offset 0.
                mCfgFile.setLength(buffer.position());
                mCfgFile.seek(0L);
                mCfgFile.write(buffer.array(), 0, buffer.position());

                // Make sure config file is physically created.
                mCfgFile.getChannel().force(false);

                ret = true;
            } catch (Exception e) {
                logger.error(e);
            }
        }

        return ret;
    }

    /**
     * 用以下格式将cfg数据保存到文件尾部，并不会清除目标文件里已有数据。
     * cfgData: | 头部配置内容 | dataLength | 魔术码
     * 调用方需要确保设置了mType=Constant.DownloadCfgFileType.NO_CFG_FILE
     */
    private boolean saveCfgDataFromTail()
    {
        // 老的无文件头部配置信息的格式
        try {
            // Writes the same payload as the header layout, followed by its length and the magic
            // number, so a reader can find it from the last 8 bytes. Example: a 97-byte payload is
            // followed by the int 97 and the magic number, appending 105 bytes in all.
            buffer.clear();
            buffer.putInt(version);
            buffer.putLong(filesize);
            buffer.putInt(url.getBytes().length);
            buffer.put(url.getBytes());
            buffer.putLong(createTime);
            buffer.putLong(downloadDuration);
            buffer.putLong(lastRequestRangeOffset);
            buffer.putInt(downloadingSegments.size());
            for (Iterator it = downloadingSegments.iterator(); it.hasNext();) {
                Segment seg = (Segment) it.next();
                buffer.putLong(seg.start);
                buffer.putLong(seg.end);
            }
            if (extraInfo == null) {
                buffer.put((byte) 0);
            }
            else {
                buffer.put((byte) 1);
                buffer.putInt(extraInfo.headMd5.length());
                buffer.put(extraInfo.headMd5.getBytes());
                buffer.putInt(extraInfo.tailCrc.length());
                buffer.put(extraInfo.tailCrc.getBytes());
                buffer.putInt(extraInfo.packageId);
                buffer.putInt(extraInfo.downloadId);
            }

            buffer.putInt(buffer.position());
            buffer.putInt(DOWNLOAD_CFG_FILE_MAGIC_NUM);

            // Writes after whatever the file already holds. Each call appends one more record, and
            // loadCfgDataFromTail reads only the last one.
            mCfgFile.seek(mCfgFile.length());
            mCfgFile.write(buffer.array(), 0, buffer.position());
            return true;
        } catch (Exception e) {
            logger.error(e);
        }
        return false;
    }

    /**
     * 从下载配置文件尾部读取数据
     * @return
     */
    private boolean loadCfgDataFromTail()
    {
        int magicNum = 0;
        int dataLength = 0;
        try {
            // Files of 48 bytes or less are rejected before anything is read.
            if (mCfgFile.length() <= MIN_CFG_FILE_LENGTH) {
                return false;
            }

            // <int dataLength><int magicNum>
            mCfgFile.seek(mCfgFile.length() - 8);
            // The trailer is read as dataLength then magic number, the order saveCfgDataFromTail
            // wrote them. dataLength must leave room for the 8-byte trailer.
            dataLength = mCfgFile.readInt();
            magicNum = mCfgFile.readInt();
            if (magicNum != DOWNLOAD_CFG_FILE_MAGIC_NUM || dataLength <= 0 || dataLength >= mCfgFile.length() - 8) {
                logger.debug("magicNum=%d, read data len=%d.", magicNum, dataLength);
                return false;
            }

            // 此处dataLenght肯定小于Integet.MAX_VALUE
            byte[] data = new byte[dataLength];
            // The payload ends right before the trailer. Example: a file of 10000 bytes with
            // dataLength 97 holds it at offsets 9895 to 9991.
            mCfgFile.seek(mCfgFile.length() - dataLength - 8);
            int cnt = mCfgFile.read(data);
            // A short read returns false without parsing.
            if (cnt == dataLength) {
                return parseCfgData(data);
            }
            else {
                logger.debug("dataLen=%d, read data len=%d.", dataLength, cnt);
                logger.debug("magicNum=%d, read data len=%d.", magicNum, dataLength);
            }
        } catch (Exception e) {
            // A parse that runs past the data throws; reset clears the fields it may have half
            // filled.
            reset();
            logger.error(e);
        }
        return false;
    }

    public synchronized boolean loadCfgData()
    {
        if (mCfgFile == null) {
            return false;
        }

        // The type must be set before loading, because it decides where the record is looked for.
        if (mType == Constant.DownloadCfgFileType.NO_CFG_FILE) {
            // 老的无文件头部配置信息的格式
            return loadCfgDataFromTail();
        }

        // old cfg file format or new cfg file format.
        int magicNum = 0;
        int dataLength = 0;
        try {
            // The header layout accepts only files longer than 48 bytes and at most 4096 bytes
            // long.
            if (mCfgFile.length() <= MIN_CFG_FILE_LENGTH) {
                return false;
            }
            if (mCfgFile.length() > MAX_CFG_FILE_LENGTH) {
                return false;
            }
            mCfgFile.seek(0L);

            magicNum = mCfgFile.readInt();
            dataLength = mCfgFile.readInt();
            // dataLength is checked against the buffer limit, not the file length; a file too
            // short for it is caught by the read count below.
            if (magicNum != DOWNLOAD_CFG_FILE_MAGIC_NUM || dataLength <= 0 || dataLength >= MAX_CFG_FILE_LENGTH) {
                logger.debug("magicNum=%d, read data len=%d.", magicNum, dataLength);
                return false;
            }

            // Reads the payload starting at offset 8, right after the magic number and length.
            byte[] data = new byte[dataLength];
            int cnt = mCfgFile.read(data);
            if (cnt == dataLength) {
                return parseCfgData(data);
            }
            else {
                logger.debug("dataLen=%d, read data len=%d.", dataLength, cnt);
                logger.debug("magicNum=%d, read data len=%d.", magicNum, dataLength);
            }
        } catch (Exception e) {
            reset();
            logger.error(e);
        }
        return false;
    }

    /**
     * 从读取来的配置数据里解析配置。
     * 注意：不检查数据完整性。
     */
    private boolean parseCfgData(byte[] data)
    {
        if (data == null) {
            return false;
        }

        // Fields are read in exactly the order the save methods write them. Running short raises
        // BufferUnderflowException, which both callers catch. Strings are decoded with the
        // platform default charset, the same one getBytes used when saving.
        ByteBuffer buff = ByteBuffer.wrap(data);
        version = buff.getInt();
        // Versions below 10001 are rejected, and version keeps the value just read.
        if (version < DOWNLOAD_CFG_FILE_VERSION_10001) {
            return false;
        }

        filesize = buff.getLong();
        int len = buff.getInt();
        byte[] buf = new byte[len];
        buff.get(buf);
        url = new String(buf);
        createTime = buff.getLong();
        downloadDuration = buff.getLong();
        lastRequestRangeOffset = buff.getLong();
        int listSize = buff.getInt();
        // Loaded segments replace the current list. extraInfo is reused when present, and only its
        // four fields are overwritten.
        downloadingSegments.clear();
        for (int j = 0; j < listSize; ++j) {
            downloadingSegments.add(new Segment(buff.getLong(), buff.getLong()));
        }
        // A zero flag leaves any existing extraInfo untouched.
        boolean dataPresent = (buff.get() != 0);
        if (dataPresent) {
            if (extraInfo == null) {
                extraInfo = new TaskParamExtra();
            }
            len = buff.getInt();
            buf = new byte[len];
            buff.get(buf);
            extraInfo.headMd5 = new String(buf);
            len = buff.getInt();
            buf = new byte[len];
            buff.get(buf);
            extraInfo.tailCrc = new String(buf);
            extraInfo.packageId = buff.getInt();
            extraInfo.downloadId = buff.getInt();
        }

        return true;
    }


    /**
     * 尝试从 sqlite db 中读取任务进度信息。
     * @param downloadUri
     * @return true if recover success.
     */
    public synchronized boolean tryRecoverFromSQLite(String downloadUri)
    {
        boolean ret = false;

        SQLiteDatabase db = null;
        try {
            // open with SQLITE_OPEN_READONLY.
            db = SQLiteDatabase.openDatabase(SQLITE_DOWNLOAD_DB_FULL_PATH, null, SQLiteDatabase.OPEN_READONLY);
            if (db == null) {
                logger.info("tryRecoverFromSQLite openDatabase failed. uri=%s", downloadUri);
                ret = false;
            }
            else {
                logger.info("tryRecoverFromSQLite openDatabase success. uri=%s", downloadUri);
                // The URI is bound as parameter ?1, not concatenated, and only the first matching
                // row is used.
                Cursor cursor = db.rawQuery(
                                "SELECT " + COLUMN_LAST_DOWNLOAD_SNAPSHOT + " FROM " + SQLITE_DOWNLOAD_DB_TABLE
                                                + " WHERE " + COLUMN_URI + "=?1;", new String[] {
                                    downloadUri
                                });
                try {
                    if (cursor.moveToFirst()) {
                        // url, lastRequestRangeOffset and filesize are set as soon as a row
                        // exists, even when the method then returns false for lack of segments;
                        // missing keys fall back to 0.
                        url = downloadUri;
                        JSONObject jsonObject = new JSONObject(cursor.getString(0));
                        lastRequestRangeOffset = jsonObject.optLong("lastOffset", 0);
                        filesize = jsonObject.optLong("fileLength", 0);
                        JSONArray lostSegsJsonArray = jsonObject.optJSONArray("lostSegments");
                        // Success needs at least one lost segment. Null entries and entries
                        // without start and end are skipped, and the rest are appended to any
                        // segments already in the list.
                        if (lostSegsJsonArray != null && lostSegsJsonArray.length() > 0) {
                            for (int i = 0; i < lostSegsJsonArray.length(); i++) {
                                Object segJson = lostSegsJsonArray.opt(i);
                                if (segJson == null) continue;
                                Segment seg = Segment.fromJson((JSONObject) segJson);
                                if (seg == null) continue;
                                downloadingSegments.add(seg);
                            }
                            logger.info("tryRecoverFromSQLite=" + toString(), new Object[0]);
                            ret = true;
                        }
                        else {
                            ret = false;
                        }
                    }
                } catch (Exception e) {
                    logger.error(e);
                } finally {
                    cursor.close();
                }
                db.close();
            }
        } catch (Exception e) {
            logger.warn("no database:%s, no need for search downnload record.", SQLITE_DOWNLOAD_DB_FULL_PATH);
            if (db != null) {
                db.close();
            }
        }

        return ret;
    }

    /**
     * 尝试从老下载任务数据中恢复cfg数据
     * @param itemPath
     * @return
     */
    public synchronized boolean tryRecoverFromOldCfg(String itemPath)
    {
        boolean ret = false;

        final File fileCfg = new File(itemPath);
        // 3个long的头部，加最多3个分片，每个分片2个long
        if (fileCfg.exists() && fileCfg.length() <= 72) {
            FileChannel cfg_channel = null;
            try {
                // The file is opened read-write, but both mappings are read-only; the channel is
                // closed in finally.
                RandomAccessFile raf = new RandomAccessFile(fileCfg, "rw");
                cfg_channel = raf.getChannel();
                LongBuffer cfg_buffer = cfg_channel.map(FileChannel.MapMode.READ_ONLY, 0, cfg_channel.size()).asLongBuffer();
                ByteBuffer cfg_byteBuffer = cfg_channel.map(FileChannel.MapMode.READ_ONLY, 0, 8);
                int threadCount = 0;
                threadCount = (int) cfg_byteBuffer.get(7) & 0xff;
                // More than three segments cannot fit the 72-byte layout, so the record is
                // rejected.
                if (threadCount > 3) {
                    throw new Exception("tryRecoverFromOldCfg error: threadCount=" + threadCount);
                }
                byte byte0 = cfg_byteBuffer.get(0);
                byte byte1 = cfg_byteBuffer.get(1);
                long savedFileSize = cfg_buffer.get(1);
                long savedRequestOffset = cfg_buffer.get(2);

                // 解析普通进度
                createTime = System.currentTimeMillis();
                filesize = savedFileSize;
                lastRequestRangeOffset = savedRequestOffset;
                // The two highest bytes of long 0 form a 16-bit value. Example: bytes 0x01 and
                // 0x2C give 300.
                downloadDuration = (byte0 << 8 & 0xff00) | (byte1 & 0xff);

                // 解析分片信息
                for (int i = 0; i < threadCount; i++) {
                    // Segment i sits at longs 3+2i and 4+2i, so for i = 0 that is byte offsets 24
                    // to 39. A segment ending past filesize aborts the recovery with false.
                    int flagStart = 2 + 2 * i;
                    long segStart = cfg_buffer.get(flagStart + 1);
                    long segEnd = cfg_buffer.get(flagStart + 1 + 1);
                    logger.info("scan segment(%d,%d)", segStart, segEnd);
                    if (segEnd > filesize) {
                        throw new Exception("tryRecoverFromOldCfg error: segment end=" + segEnd + ", filesize="
                                        + filesize);
                    }
                    // 按256KB切分过长的分片
                    if ((segEnd - segStart) > 262144L) {
                        // Long segments are split into pieces of at most 262144 bytes. Example:
                        // [0, 600000) becomes [0, 262144), [262144, 524288) and [524288, 600000).
                        do {
                            long segStartTmp = segStart;
                            long segEndTmp = segStartTmp + 262144L;
                            if (segEndTmp > segEnd) {
                                segEndTmp = segEnd;
                            }
                            downloadingSegments.add(new Segment(segStartTmp, segEndTmp));
                            segStart = segEndTmp;
                        } while (segEnd > segStart);
                    }
                    else {
                        downloadingSegments.add(new Segment(segStart, segEnd));
                    }
                }

                logger.info("tryRecoverFromOldCfg=" + toString(), new Object[0]);

                ret = true;
            } catch (Exception e) {
                logger.error(e);
            } finally {
                IoUtils.closeQuietly(cfg_channel);
            }
        }

        return ret;
    }

    /**
     * 关闭并删除配置文件。
     * @return
     */
    public boolean delete()
    {
        // Closes first so the handle is released before the file is removed.
        close();

        if (mCfgFilePath == null) {
            return false;
        }
        final File fileCfg = new File(mCfgFilePath);
        if (fileCfg.exists() && fileCfg.isFile()) {
            fileCfg.delete();
        }
        return false;
    }

    public synchronized void close()
    {
        // Calling it again does nothing, since mCfgFile is null afterwards. A failed close is
        // logged and the field is still cleared.
        if (mCfgFile != null) {
            try {
                mCfgFile.close();
            } catch (IOException e) {
                logger.error(e);
            }
        }
        mCfgFile = null;
    }

    private boolean open()
    {
        // Mode rw creates the file when it is absent; an already open handle is kept.
        if (mCfgFile != null) {
            return true;
        }

        if (mCfgFilePath != null) {
            try {
                mCfgFile = new RandomAccessFile(new File(mCfgFilePath), "rw");
                return true;
            } catch (Exception e) {
                logger.error(e);
            }
        }

        return false;
    }

    public boolean isEmpty()
    {
        // url, segments and createTime play no part, so a freshly reset record counts as empty.
        return (filesize == 0 && downloadDuration == 0 && lastRequestRangeOffset == 0);
    }

    /**
     * 创建新的下载cfg文件。
     * 首先删除已存在的旧文件。
     * @param cfgPathName
     * @return
     */
    public static DownloadCfgFile newDownloadCfgFile(String cfgPathName)
    {
        // An existing regular file is deleted first. If it is still there afterwards or opening
        // fails, null is returned; otherwise the instance starts from reset defaults.
        File cfgFile = new File(cfgPathName);
        if (cfgFile.exists() && cfgFile.isFile()) {
            cfgFile.delete();
        }
        if (!cfgFile.exists()) {
            DownloadCfgFile dcf = new DownloadCfgFile(cfgPathName);
            if (dcf.open()) {
                return dcf;
            }
        }
        return null;
    }

    /**
     * 加载已存在的下载cfg文件。
     * @param cfgPathName
     * @return
     */
    public static DownloadCfgFile loadDownloadCfgFile(String cfgPathName)
    {
        // Only an existing path is opened and nothing is read yet; the record still has to be
        // loaded with loadCfgData after the type is set.
        File cfgFile = new File(cfgPathName);
        if (cfgFile.exists()) {
            DownloadCfgFile dcf = new DownloadCfgFile(cfgPathName);
            if (dcf.open()) {
                return dcf;
            }
        }
        return null;
    }

    public static boolean exists(String cfgPathName)
    {
        File cfgFile = new File(cfgPathName);
        return (cfgFile.exists() && cfgFile.isFile());
    }

    public long downloadBytes()
    {
        // Subtracts the lengths of open segments from lastRequestRangeOffset, floored at 0.
        // Example: offset 1000000 with segments [100, 200) and [500, 700) gives 999700.
        long bytes = lastRequestRangeOffset;
        if (bytes > 0) {
            for (int j = 0; j < downloadingSegments.size(); j++) {
                Segment seg = (Segment) downloadingSegments.get(j);
                bytes -= seg.length();
            }
            return (bytes > 0 ? bytes : 0);
        }
        return 0;
    }

    @Override
    public String toString()
    {
        // Segments print through Segment.toString as half-open ranges.
        return "[download cfg] version=" + version + ", filesize=" + filesize + ", url=" + url
                        + ", createTime=" + createTime + ", duration=" + downloadDuration
                        + ", downloadBytes=" + downloadBytes() + ", lastOffset="
                        + lastRequestRangeOffset + ", segments=" + downloadingSegments;
    }
}
