package com.tencent.tms.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.tencent.tms.engine.statistics.UserStatAction;
import com.tencent.tms.remote.utils.RemoteUtil;

public class QCommonDbHelper extends ContentProvider {

    /**
     * Built when the class loads from RemoteUtil's package name, for example package "p" gives
     * authority "p.db.CommonDbHelper".
     */
    public static final String AUTHORITY = RemoteUtil.getAppPackageName() + ".db.CommonDbHelper";
    public static final Uri URI = Uri.parse("content://" + AUTHORITY);
    public static final Uri URI_COMMON = Uri.withAppendedPath(URI,
            "common");
    public static final Uri URI_IMMEDIATELY = Uri.withAppendedPath(URI,
            "immediately");

    public static final int STAT = 0;
    public static final int STAT_IMMEDIATELY = 1;

    /**
     * A URI that fits no registered path returns NO_MATCH (-1), which getCommonTable turns into an
     * exception.
     */
    private static final UriMatcher MATCHER = new UriMatcher(
            UriMatcher.NO_MATCH);

    public final static int DB_VERSION = 4;

    static {
        MATCHER.addURI(AUTHORITY, "common", STAT);
        MATCHER.addURI(AUTHORITY, "immediately", STAT_IMMEDIATELY);
    }

    private static QCommonDbHelper mDbHelper;
    private QCommonDatabase mDb;

    /**
     * Creates the singleton once under the class lock and keeps the context from the first call;
     * this instance never goes through onCreate, so its mDb comes from the private constructor.
     */
    public static QCommonDbHelper getDbHelper(Context context) {
        synchronized (QCommonDbHelper.class) {
            if (mDbHelper == null) {
                mDbHelper = new QCommonDbHelper(context);
            }
        }
        return mDbHelper;
    }

    private QCommonDbHelper(Context context) {
        mDb = new QCommonDatabase(context, "common_lite", QCommonDatabase.TYPE_STAT);
    }

    public QCommonDbHelper() {
    }

    /**
     * Maps STAT and STAT_IMMEDIATELY to their URIs and throws for any other value.
     */
    public static final Uri getUri(int type) {
        switch (type) {
            case STAT: {
                return URI_COMMON;
            }
            case STAT_IMMEDIATELY: {
                return URI_IMMEDIATELY;
            }
            default: {
                throw new RuntimeException("not match uri");
            }
        }
    }

    //--------------------------------ContentProvider-------------------------------//

    @Override
    public boolean onCreate() {
        // Only builds the helper here; the database file is opened on the first query or write.
        mDb = new QCommonDatabase(getContext(), "common_lite", QCommonDatabase.TYPE_STAT);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        // Stays null for an unmatched URI, a null database or any exception.
        Cursor cursor = null;
        int type = MATCHER.match(uri);
        try {
            SQLiteDatabase sqlDb = mDb.getReadableDatabase();
            String tableName = getCommonTable(type);
            SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
            queryBuilder.setTables(tableName);
            // In strict mode the builder checks the selection and rejects clauses that would
            // change the query's structure.
            queryBuilder.setStrict(true);
            if (sqlDb != null) {
                cursor = queryBuilder.query(sqlDb, projection, selection, selectionArgs,
                        null, null, sortOrder);
            }
        } catch (Exception e) {
            UserStatAction.handleCatchException(e,"QCommonDbHelper query exception",null);
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        int updateCount = 0;
        try {
            int type = MATCHER.match(uri);
            SQLiteDatabase sqlDb = mDb.getWritableDatabase();
            String tableName = getCommonTable(type);
            if (sqlDb != null) {
                // Returns the number of rows changed, and 0 on any failure.
                updateCount = sqlDb
                        .update(tableName, values, selection, selectionArgs);
            }
        } catch (Exception e) {
            UserStatAction.handleCatchException(e,"QCommonDbHelper update exception",null);
        }
        return updateCount;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is declared for either URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri insertedUri = null;

        long insertID = 0;
        try {
            int type = MATCHER.match(uri);
            SQLiteDatabase sqlDb = mDb.getWritableDatabase();
            String tableName = getCommonTable(type);
            if(sqlDb != null){
                insertID = sqlDb.insert(tableName, null, values);
            }
        } catch (Exception ex) {
            UserStatAction.handleCatchException(ex,"QCommonDbHelper insert exception",null);
        }
        // SQLiteDatabase.insert returns -1 on failure, so only a positive row id yields a URI, for
        // example id 5 gives .../common/5.
        if (insertID > 0) {
            insertedUri = ContentUris.withAppendedId(uri, insertID);
        }
        return insertedUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int deleteCount = 0;
        try {
            int type = MATCHER.match(uri);
            SQLiteDatabase sqlDb = mDb.getWritableDatabase();
            String tableName = getCommonTable(type);
            if (sqlDb != null) {
                // A null selection deletes every row in the table.
                deleteCount = sqlDb.delete(tableName, selection,
                        selectionArgs);
            }

        } catch (Exception e) {
            UserStatAction.handleCatchException(e,"QCommonDbHelper delete exception",null);
        }
        return deleteCount;
    }

    /**
     * Single mapping from match codes to table names, shared by all four data operations; an
     * unknown code throws, and the caller's catch block handles it.
     */
    private String getCommonTable(int type) {

        switch (type) {
            case STAT: {
                return "lite_stat_table";
            }
            case STAT_IMMEDIATELY: {
                return "lite_immediately_table";
            }
            default: {
                throw new RuntimeException("has not table");
            }
        }
    }
}
