/*
 * SQLite storage for statistics records, kept as rows of a single "stat" table in a database that
 * the constructor opens for writing. Records go in one at a time or in a transaction, and come out
 * as StatInfo lists filtered by priority, insert time or both. Old data is trimmed either by an
 * age cutoff or by deleting the oldest rows beyond a size limit. Most failures are logged and
 * reported as -1, 0 or an empty list instead of being thrown.
 */
package cn.ralvidor.ejoya.stat.access;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import cn.normero.library.stat.log.NGLog;

import java.util.ArrayList;
import java.util.List;

public class BizLogDao {

    private static final String TABLE_NAME = "stat";
    private static final String COLUMN_NAME_KEY_ID = "_id";
    private static final String COLUMN_NAME_DATA = "data";
    private static final String COLUMN_NAME_PRIORITY = "priority";
    private static final String COLUMN_NAME_INSERT_TIME = "insert_time";
    private static final String COLUMN_NAME_EXTEND1 = "extend1";
    private static final String COLUMN_NAME_EXTEND2 = "extend2";

    private static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
            + COLUMN_NAME_KEY_ID + " integer primary key AUTOINCREMENT," + COLUMN_NAME_DATA + " blob,"
            + COLUMN_NAME_PRIORITY + " int," + COLUMN_NAME_INSERT_TIME + " long," + COLUMN_NAME_EXTEND1
            + " int," + COLUMN_NAME_EXTEND2 + " text)";

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "aclog_stat.db";
    private static final NGLog LOGGER = NGLog.createNGLog(BizLogDao.class.getName());

    private SQLiteDatabase mDatabase;
    private Context mContext;

    public BizLogDao(Context context) {
        init(context, DATABASE_NAME);
    }

    public BizLogDao(Context context, String dbName) {
        init(context, dbName);
    }

    /**
     * Throws IllegalArgumentException for a null context or an empty name. The table is created
     * only when the database file is first made, and the upgrade hook does nothing.
     */
    private void init(Context context, String dbName) {
        if (context == null || TextUtils.isEmpty(dbName)) {
            throw new IllegalArgumentException("parameter error.");
        }
        mContext = context;
        mDatabase = new SQLiteOpenHelper(mContext, dbName, null, DATABASE_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL(CREATE_TABLE_SQL);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();

    }

    /**
     * 将数据添加到数据库
     */
    public long add(StatInfo statInfo) {
        try {
            ContentValues cv = new ContentValues();
            cv.put(COLUMN_NAME_DATA, statInfo.data);
            cv.put(COLUMN_NAME_PRIORITY, statInfo.priority);
            cv.put(COLUMN_NAME_INSERT_TIME, statInfo.insertTime);
            cv.put(COLUMN_NAME_EXTEND1, statInfo.extend1);
            cv.put(COLUMN_NAME_EXTEND2, statInfo.extend2);
            long result = mDatabase.insert(TABLE_NAME, null, cv);
            LOGGER.d("result: " + result);
            return result;
        } catch (Exception e) {
            LOGGER.e(e);
        } catch (OutOfMemoryError e) {
            LOGGER.e(e);
        }
        return -1;
    }

    /**
     * 将数据添加到数据库
     */
    public long add(List<StatInfo> list) {

        // An empty list returns 0. Otherwise the result is the row id from the last insert
        // attempted.
        long result = 0;
        try {
            mDatabase.beginTransaction();
            for (StatInfo statInfo : list) {
                ContentValues cv = new ContentValues();
                cv.put(COLUMN_NAME_DATA, statInfo.data);
                cv.put(COLUMN_NAME_PRIORITY, statInfo.priority);
                cv.put(COLUMN_NAME_INSERT_TIME, statInfo.insertTime);
                cv.put(COLUMN_NAME_EXTEND1, statInfo.extend1);
                cv.put(COLUMN_NAME_EXTEND2, statInfo.extend2);
                result = mDatabase.insert(TABLE_NAME, null, cv);
                // A negative insert stops the loop, but the transaction is still marked
                // successful, so rows inserted before it are kept.
                if (result < 0) {
                    break;
                }
            }
            mDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            LOGGER.e(e);
            // Returning here skips setTransactionSuccessful, so the finally block's endTransaction
            // rolls back every insert made in this call.
            return -1;
        } catch (OutOfMemoryError e) {
            LOGGER.e(e);
            return -1;
        } finally {
            mDatabase.endTransaction();
        }
        return result;
    }

    private List<StatInfo> getStatInfoList(String whereClauseStr, String[] whereArgs) {
        // Integer.MAX_VALUE serves as an effectively unbounded LIMIT.
        return getStatInfoList(whereClauseStr, whereArgs, Integer.MAX_VALUE);
    }

    private List<StatInfo> getStatInfoList(String whereClauseStr, String[] whereArgs, int limit) {
        List<StatInfo> list = new ArrayList<StatInfo>();
        Cursor c = null;
        try {
            // A null column list selects every column in table-definition order, which the fixed
            // indexes 0 to 5 below rely on.
            c = mDatabase.query(TABLE_NAME, null, whereClauseStr, whereArgs, null,
                    null, null, String.valueOf(limit));
            if (c != null && c.moveToFirst()) {
                int id;
                byte[] data;
                int priority;
                long insertTime;
                int extend1;
                String extend2;
                while (c.isAfterLast() == false) {
                    id = c.getInt(0);
                    data = c.getBlob(1);
                    priority = c.getInt(2);
                    insertTime = c.getLong(3);
                    extend1 = c.getInt(4);
                    extend2 = c.getString(5);
                    StatInfo item = new StatInfo(id, data, priority, insertTime, extend1, extend2);
                    list.add(item);
                    c.moveToNext();
                }
            }
        } catch (Exception e) {
            // On an error the rows read so far are still returned, so the result is never null but
            // may be partial.
            LOGGER.e(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    /**
     * STAT_PRIORITY_ALL (1) returns every row; any other value, such as 2 or 3, returns only rows
     * with that exact priority.
     */
    public List<StatInfo> getStatInfoListByTypePriority(int typePriority) {
        if (typePriority == AdpStatPriority.STAT_PRIORITY_ALL) {
            return getStatInfoList(null, null);
        } else {
            return getStatInfoList(COLUMN_NAME_PRIORITY + "=?",
                    new String[]{String.valueOf(typePriority)});
        }
    }

    /**
     * Strictly older than the given time; rows stamped exactly at it are excluded.
     */
    public List<StatInfo> getStatInfoListByInsertTime(long time) {
        return getStatInfoList(COLUMN_NAME_INSERT_TIME + "<?", new String[]{String.valueOf(time)});
    }

    /**
     * count becomes the query LIMIT.
     */
    public List<StatInfo> getStatInfoListByPriorityAndTime(long time, int priority, int count) {
        return getStatInfoList(COLUMN_NAME_INSERT_TIME + "<? AND " + COLUMN_NAME_PRIORITY + "=?",
                new String[]{String.valueOf(time), String.valueOf(priority)}, count);
    }

    /**
     * Returns 0 when no database is open or the count query fails.
     */
    public int getCount() {
        if (mDatabase != null) {
            Cursor cursor = null;
            try {
                cursor = mDatabase.rawQuery("select count(*) from " + TABLE_NAME, null);
                cursor.moveToFirst();
                return cursor.getInt(0);
            } catch (Exception e) {
                LOGGER.e(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return 0;
    }

    /**
     * id_in is spliced into the SQL text unchanged, so it must be a parenthesized id list such as
     * "(3,7,9)". Returns the number of deleted rows, or 0 on an error.
     */
    public int remove(String id_in) {
        try {
            int result = mDatabase.delete(TABLE_NAME, COLUMN_NAME_KEY_ID + " in "
                    + id_in, null);
            LOGGER.d("result: " + result);
            return result;
        } catch (Exception e) {
            LOGGER.e(e);
        }
        return 0;
    }

    /**
     * Deletes rows whose insert_time is strictly below expiredTime and returns how many were
     * deleted, or 0 on an error.
     */
    public int removeExpiredData(long expiredTime) {
        try {
            return mDatabase.delete(TABLE_NAME, COLUMN_NAME_INSERT_TIME + "<"
                    + expiredTime, null);
        } catch (Exception e) {
            LOGGER.e(e);
        }
        return 0;
    }

    public void close() {
        try {
            mDatabase.close();
        } catch (Throwable e) {
            LOGGER.e(e);
        }
    }

    public int removeOverSizeData(int maxSize) {
        int result;
        int count = this.getCount();
        // For example, with 120 rows and maxSize 100, the subquery picks the 20 ids with the
        // smallest insert_time and they are deleted in one transaction.
        if (count > maxSize) {

            String subquery = "select `" + COLUMN_NAME_KEY_ID + "` from `" + TABLE_NAME
                    + "` order by `" + COLUMN_NAME_INSERT_TIME + "` limit " + (count - maxSize);
            try {
                mDatabase.beginTransaction();
                result = mDatabase.delete(TABLE_NAME, "`" + COLUMN_NAME_KEY_ID + "` in " + "(" + subquery + ")", null);
                mDatabase.setTransactionSuccessful();
                LOGGER.i("delete count:" + result);
            } catch (Throwable e) {
                LOGGER.e(e);
                // Nothing is committed, because endTransaction runs without the success flag.
                return 0;
            } finally {
                mDatabase.endTransaction();
            }
        } else {
            result = 0;
        }
        return result;
    }

}
