/*
 * Stores cached ads as rows of a single SQLite table, one row per key built by AdCache, in the
 * database file opened when the object is constructed. Reads rebuild AdInfo objects from the
 * columns and restore their valid time as expiration time minus create time. Writes replace any
 * row that has the same id. Failures are logged rather than thrown: reads return whatever rows
 * were parsed, and writes and deletes return -1.
 */
package cn.ralvidor.ejoya.main.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import cn.normero.library.stat.log.NGLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

final class AdDatabaseCache {

    private static final NGLog LOGGER = NGLog.createNGLog(AdDatabaseCache.class.getName());

    private static final String DB_NAME = "adp_sdk.db";

    /**
     * Current schema version passed to SQLiteOpenHelper; raising it makes the helper call
     * onUpgrade on existing files.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * Starting version for a fresh database, so a new file runs the same upgrade steps as an old
     * file being migrated.
     */
    private static final int DATABASE_FIRST_VERSION = 1;

    private static final String TABLE_NAME = "ad_cache";

    private static final String COLUMN_NAME_ID = "_id";
    private static final String COLUMN_NAME_AD_TYPE = "ad_type";
    private static final String COLUMN_NAME_PLATFORM_ID = "platform_id";
    private static final String COLUMN_NAME_POSITION_ID = "position_id";
    private static final String COLUMN_NAME_AD_DATA = "ad_data";
    private static final String COLUMN_NAME_EXPIRATION_TIME = "expiration_time";
    private static final String COLUMN_NAME_CREATE_TIME = "create_time";

    /**
     * Opened once in the constructor and used by every method without a null check.
     */
    private SQLiteDatabase mDatabase;

    AdDatabaseCache(Context context) {
        init(context, DB_NAME);
    }

    private void init(Context context, String dbName) {
        this.mDatabase = createDataBaseV1(context, dbName);
    }

    private SQLiteDatabase createDataBaseV1(Context context, String dbFile) {
        // The exception surfaces from the constructor, so AdCache cannot be created without an app
        // context.
        if (context == null || TextUtils.isEmpty(dbFile)) {
            throw new IllegalArgumentException("AdDatabaseCache# create db fail: parameter is empty.");
        }
        SQLiteOpenHelper helper = new SQLiteOpenHelper(context, dbFile, null, DATABASE_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // SQLite does not enforce the char(n) lengths. The id holds the "type#position"
                // key, and it is the primary key, so each key maps to at most one row.
                String createAdInfoTableSql = String.format("CREATE TABLE IF NOT EXISTS %s(" +
                                "%s char(32) primary key, " + // _id
                                "%s int, " + // ad_type
                                "%s char(3), " + // platform_id
                                "%s char(32), " + // position_id
                                "%s text, " + // ad_data
                                "%s long, " + // expiration_time
                                "%s long)", // create_time
                        TABLE_NAME,
                        COLUMN_NAME_ID,
                        COLUMN_NAME_AD_TYPE,
                        COLUMN_NAME_PLATFORM_ID,
                        COLUMN_NAME_POSITION_ID,
                        COLUMN_NAME_AD_DATA,
                        COLUMN_NAME_EXPIRATION_TIME,
                        COLUMN_NAME_CREATE_TIME);
                db.execSQL(createAdInfoTableSql);
                // Running the upgrade loop after the create statement lets later schema changes
                // live in one place.
                onUpgrade(db, DATABASE_FIRST_VERSION, DATABASE_VERSION);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Steps one version at a time; per-version migration statements belong inside the
                // loop, before the increment.
                while (oldVersion < newVersion) {
                    // no migration steps yet
                    oldVersion++;
                }
            }
        };
        // Opens or creates the file, which triggers onCreate or onUpgrade; it throws if the
        // database cannot be opened.
        return helper.getWritableDatabase();
    }

    private List<AdInfo> getAdInfoList(String selections, String[] selectionArgs) {
        List<AdInfo> adInfoList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Passing null columns selects every column, with no grouping and no ordering.
            cursor = this.mDatabase.query(TABLE_NAME,
                    null,
                    selections,
                    selectionArgs,
                    null,
                    null,
                    null);
            // moveToFirst is false for an empty result, so no match yields an empty list rather
            // than null.
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    String id = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ID));
                    String platformId = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_PLATFORM_ID));
                    String positionId = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_POSITION_ID));
                    String adDataStr = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_AD_DATA));
                    long expirationTime = cursor.getLong(cursor.getColumnIndex(COLUMN_NAME_EXPIRATION_TIME));
                    long createTime = cursor.getLong(cursor.getColumnIndex(COLUMN_NAME_CREATE_TIME));
                    AdInfo adInfo = new AdInfo(createTime);
                    // A malformed ad_data string throws a JSONException into the catch below, so
                    // rows read before it stay in the list and later rows are skipped.
                    JSONObject adData = new JSONObject(adDataStr);
                    adInfo.adData = adData;
                    adInfo.platformId = platformId;
                    adInfo.positionId = positionId;
                    adInfo.adType = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_AD_TYPE));
                    // Rows are written only for ads cached to the database, so the difference is
                    // positive and restores that cache type. For example, create time 1000 and
                    // expiration 6000 give setValidTime(5000) and an expiration of 6000 again.
                    adInfo.setValidTime(expirationTime - createTime);
                    adInfoList.add(adInfo);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            // Any read error is only logged, and the caller gets the rows collected so far.
            LOGGER.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return adInfoList;
    }

    List<AdInfo> getAdInfo(String id) {
        String selections = String.format("%s=?", COLUMN_NAME_ID);
        String[] selectionArgs = new String[] {
                id
        };
        return getAdInfoList(selections, selectionArgs);
    }

    /**
     * Returns the row id from SQLite's replace, which deletes any row with the same primary key
     * before inserting. It returns -1 on a database error or when the ad has no data.
     */
    long insertOrUpdate(String id, AdInfo adInfo) {
        long count = -1;
        if (adInfo == null || adInfo.adData == null) {
            return count;
        }
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_NAME_ID, id);
            values.put(COLUMN_NAME_AD_TYPE, adInfo.adType);
            values.put(COLUMN_NAME_PLATFORM_ID, adInfo.platformId);
            values.put(COLUMN_NAME_POSITION_ID, adInfo.positionId);
            values.put(COLUMN_NAME_AD_DATA, adInfo.adData.toString());
            values.put(COLUMN_NAME_EXPIRATION_TIME, adInfo.getExpirationTime());
            values.put(COLUMN_NAME_CREATE_TIME, adInfo.getCreateTime());

            count = this.mDatabase.replace(TABLE_NAME, null, values);
        } catch (Throwable e) {
            LOGGER.e(e);
        }
        LOGGER.d("result of insertOrUpdate ad cache:%s", count);
        return count;
    }

    /**
     * Returns the number of rows deleted, which is 0 or 1 because the id is the primary key, or -1
     * if the delete threw.
     */
    long delete(String id) {
        long count = -1;
        try {
            String whereClause = String.format("%s = ?", COLUMN_NAME_ID);
            String[] whereArgs = new String[] {
                    id
            };
            count = this.mDatabase.delete(TABLE_NAME, whereClause, whereArgs);
        } catch (Throwable e) {
            LOGGER.e(e);
        }
        LOGGER.d("result of delete ad cache:%s", count);
        return count;
    }

    long deleteExpiredCache() {
        long count = -1;
        try {
            // Removes rows whose expiration time is strictly before the current device time, the
            // same boundary AdInfo.isValid uses, where a row that expires exactly now still counts
            // as valid.
            String whereClause = String.format("%s < ?", COLUMN_NAME_EXPIRATION_TIME);
            String whereArgs[] = new String[] {
                    String.valueOf(System.currentTimeMillis())
            };
            count = this.mDatabase.delete(TABLE_NAME, whereClause, whereArgs);
        } catch (Throwable e) {
            LOGGER.e(e);
        }
        LOGGER.d("result of deleteExpiredCache ad cache:%s", count);
        return count;
    }
}
