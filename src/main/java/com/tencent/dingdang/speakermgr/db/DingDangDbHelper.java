/*
 * Manages the SQLite file "dingdang.db" at schema version 5, holding five tables; only the
 * video-call history table has access methods here. getInstance hands out one shared helper.
 * onCreate builds every table on a fresh install. onUpgrade adds the tables each later version
 * introduced, so an upgrade from any older version ends with the same set. Call history is read
 * newest-first by _id, its latest row can be read alone or deleted, and inserts append rows. The
 * readers catch and log errors and return an empty list or null instead of throwing.
 */
package com.tencent.dingdang.speakermgr.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tencent.common.util.io.IoUtils;
import com.tencent.dingdang.speakermgr.util.log.TvsLog;
import com.tencent.videocall.model.HistoryData;

import java.util.ArrayList;
import java.util.List;

public class DingDangDbHelper extends SQLiteOpenHelper {
    private static final String TAG = "DingDangDBHelper";

    /**
     * Raising this requires a new branch in onUpgrade and matching DDL in onCreate, because
     * onCreate runs only when the file does not exist yet.
     */
    private final static int MAX_VERSION = 5;

    /**
     * volatile is what makes the double-checked locking below work: other threads never see a
     * reference to a half-built helper.
     */
    private static volatile DingDangDbHelper instance = null;

    /**
     * Only the context from the first call is used; contexts passed on later calls are ignored
     * once the instance exists.
     */
    public static DingDangDbHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (DingDangDbHelper.class) {
                if (instance == null) {
                    instance = new DingDangDbHelper(context,
                            "dingdang.db", null, MAX_VERSION);
                }
            }
        }
        return instance;
    }

    /**
     * Helpers built directly through this constructor are separate from the shared instance
     * returned by getInstance.
     */
    public DingDangDbHelper(Context context, String name,
                            SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String card_table = "CREATE TABLE IF NOT EXISTS dingdang_card " +
                "(item_id TEXT PRIMARY KEY," +
                "card_type TEXT NOT NULL DEFAULT 0," +
                "priority INTEGER NOT NULL DEFAULT 0," +
                "begin_time INTEGER DEFAULT 0," +
                "end_time INTEGER DEFAULT 0," +
                "is_valid INTEGER NOT NULL DEFAULT 1," +
                "time INTEGER NOT NULL DEFAULT 0," +
                "json_data TEXT" +
                ");";

        // album_info has no primary key, so identical rows can be stored more than once.
        String album_table = "CREATE TABLE IF NOT EXISTS  album_info" +
                "(photo_id TEXT," +
                "file_path TEXT," +
                "name TEXT," +
                "latitude TEXT," +
                "longitude TEXT," +
                "address TEXT," +
                "tag TEXT," +
                "date INTEGER" +
                ")";

        String guide_words = "CREATE TABLE IF NOT EXISTS guide_words " +
                "(domain TEXT ," +
                "action TEXT," +
                "is_hit INTEGER NOT NULL DEFAULT 0," +
                "words TEXT" +
                ");";
        String conversation = "CREATE TABLE IF NOT EXISTS conversation_data " +
                "(_id INTEGER PRIMARY KEY," +
                "openid TEXT," +
                "data TEXT," +
                "data_type INTEGER," +
                "time INTEGER DEFAULT 0" +
                ");";

        // _id INTEGER PRIMARY KEY aliases SQLite's rowid. An insert that omits it gets one more
        // than the current maximum, which is why "_id DESC" below means most recently inserted
        // first.
        String videoCall = "CREATE TABLE IF NOT EXISTS video_call_history " +
                "(_id INTEGER PRIMARY KEY," +
                "uniqueid TEXT," +
                "nickname TEXT," +
                "remark TEXT," +
                "picurl TEXT," +
                "calltime INTEGER," +
                "mergecount INTEGER DEFAULT 1," +
                "islostcall INTEGER DEFAULT 0" +
                ");";

        // Every statement uses IF NOT EXISTS, so running them against a database that already
        // holds some of these tables does not fail.
        db.execSQL(card_table);
        db.execSQL(album_table);
        db.execSQL(guide_words);
        db.execSQL(conversation);
        db.execSQL(videoCall);
    }

    /**
     * The checks are separate ifs, not else-ifs, so they add up. For example, oldVersion 2 to
     * newVersion 5 skips the first branch and then runs the <3, <4 and <5 branches, creating
     * guide_words, conversation_data and video_call_history.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs for any upgrade that starts below version 2.
        if (oldVersion < 2) {
            String album_table = "CREATE TABLE IF NOT EXISTS  album_info" +
                    "(photo_id TEXT," +
                    "file_path TEXT," +
                    "name TEXT," +
                    "latitude TEXT," +
                    "longitude TEXT," +
                    "address TEXT," +
                    "tag TEXT," +
                    "date INTEGER" +
                    ")";
            db.execSQL(album_table);
        }
        if (oldVersion < 3) {
            String guide_words = "CREATE TABLE IF NOT EXISTS guide_words " +
                    "(domain TEXT ," +
                    "action TEXT," +
                    "is_hit INTEGER NOT NULL DEFAULT 0," +
                    "words TEXT" +
                    ");";
            db.execSQL(guide_words);
        }
        if (oldVersion < 4) {
            String conversation = "CREATE TABLE IF NOT EXISTS conversation_data " +
                    "(_id INTEGER PRIMARY KEY," +
                    "openid TEXT," +
                    "data TEXT," +
                    "data_type INTEGER," +
                    "time INTEGER DEFAULT 0" +
                    ");";
            db.execSQL(conversation);
        }

        // This DDL must stay identical to the video_call_history statement in onCreate, so that
        // upgraded and fresh installs end with the same columns and defaults.
        if (oldVersion < 5) {
            String videoCall = "CREATE TABLE IF NOT EXISTS video_call_history " +
                    "(_id INTEGER PRIMARY KEY," +
                    "uniqueid TEXT," +
                    "nickname TEXT," +
                    "remark TEXT," +
                    "picurl TEXT," +
                    "calltime INTEGER," +
                    "mergecount INTEGER DEFAULT 1," +
                    "islostcall INTEGER DEFAULT 0" +
                    ");";
            db.execSQL(videoCall);
        }
    }

    /**
     * Returns every row, newest first. The list is empty when the table has no rows or the query
     * throws; it is never null.
     */
    public List<HistoryData> getCallHistory() {
        List<HistoryData> historyDataList = new ArrayList<HistoryData>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("video_call_history", null, null, null, null, null, "_id DESC");
            // The count check guards the do-while, which reads a row before it calls moveToNext
            // and would fail on an empty cursor.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    HistoryData history = new HistoryData();
                    history.uniqueId = (cursor.getString(cursor.getColumnIndex("uniqueid")));
                    history.nickName = (cursor.getString(cursor.getColumnIndex("nickname")));
                    history.remark = cursor.getString(cursor.getColumnIndex("remark"));
                    history.profilePicUrl = cursor.getString(cursor.getColumnIndex("picurl"));
                    history.setCallTime(cursor.getLong(cursor.getColumnIndex("calltime")));
                    history.setMergeCount(cursor.getInt(cursor.getColumnIndex("mergecount")));
                    int isLostCall = cursor.getInt(cursor.getColumnIndex("islostcall"));
                    // Only a stored 1 counts as a lost call; 0 or any other value reads as false.
                    history.setLostCall(isLostCall == 1);
                    historyDataList.add(history);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            TvsLog.error(TAG, ex);
        } finally {
            // The cursor is closed even after an exception, but the database is left open because
            // the helper owns it.
            IoUtils.close(cursor);
        }
        return historyDataList;
    }


    /**
     * The query's limit "1" makes the loop run once, on the row with the highest _id. The result
     * is null when the table is empty or the query fails.
     */
    public HistoryData getLastCallHistory() {
        final String TABLE = "video_call_history";
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        HistoryData history = null;
        try {
            cursor = db.query(TABLE, null, null, null, null, null, "_id DESC", "1");
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    history = new HistoryData();
                    history.uniqueId = (cursor.getString(cursor.getColumnIndex("uniqueid")));
                    history.nickName = (cursor.getString(cursor.getColumnIndex("nickname")));
                    history.remark = cursor.getString(cursor.getColumnIndex("remark"));
                    history.profilePicUrl = cursor.getString(cursor.getColumnIndex("picurl"));
                    history.setCallTime(cursor.getLong(cursor.getColumnIndex("calltime")));
                    history.setMergeCount(cursor.getInt(cursor.getColumnIndex("mergecount")));
                    int isLostCall = cursor.getInt(cursor.getColumnIndex("islostcall"));
                    history.setLostCall(isLostCall == 1);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            TvsLog.error(TAG, ex);
        } finally {
            IoUtils.close(cursor);
        }
        TvsLog.info("DingDangDBHelper", "getLastVideoCallHistory:" + history);
        return history;
    }

    public void deleteLastCallHistory() {
        SQLiteDatabase db = getWritableDatabase();
        try {
            // A subquery selects the single row with the highest _id, so the DELETE needs no ORDER
            // BY or LIMIT of its own. On an empty table it removes nothing.
            db.execSQL("DELETE FROM video_call_history WHERE _id IN (SELECT _id FROM video_call_history ORDER BY _id DESC LIMIT 1)");
        } catch (Exception ex) {
            TvsLog.error(TAG, ex);
        }
    }

    /**
     * No _id is supplied, so each call adds a new row with a fresh id, and CONFLICT_REPLACE has no
     * existing row to replace. mergecount is stored exactly as given, so any merging of repeated
     * calls is up to the caller. Failures are not caught here, unlike in the readers.
     */
    public void insertCallHistory(HistoryData call) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("uniqueid", call.uniqueId);
        values.put("nickname", call.nickName);
        values.put("remark", call.remark);
        values.put("picurl", call.profilePicUrl);
        values.put("calltime", call.getCallTime());
        values.put("mergecount", call.getMergeCount());
        values.put("islostcall", (call.isLostCall() ? 1 : 0));
        db.insertWithOnConflict("video_call_history", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
