/*
 * SQLite helper at schema version 4 for the statistics store, and only TYPE_STAT creates any
 * tables. onCreate builds lite_stat_table and lite_immediately_table with the stat_module_version
 * column already in place. onUpgrade builds up older databases step by step: below version 3 it
 * creates the immediate table, and below version 4 it adds stat_module_version to both tables. For
 * callers other than FROM_QLAUNCHER, after that alter step it uses reflection to write the old
 * version number into SQLiteOpenHelper's mNewVersion field.
 */
package com.tencent.tms.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tencent.tms.utils.RefInvoker;

public class QCommonDatabase extends SQLiteOpenHelper {
    public static final int FROM_QLAUNCHER = 0;
    public static final int FROM_RED_ASSISTANT = 1;

    public final static int TYPE_STAT = 0;

    /**
     * These statements run in order inside a single try, so when the first fails (for example
     * because the column already exists), the second is skipped.
     */
    public static final String[] UPDATE_TABLE_TO_STAT_3 = {
            "ALTER TABLE lite_stat_table ADD COLUMN stat_module_version TEXT ;",
            "ALTER TABLE lite_immediately_table ADD COLUMN stat_module_version TEXT ;"
    };

    private static final String NEW_VERSION_FIELD = "mNewVersion";
    private final String TAG = "QCommonDatabase";

    private final int mType;
    private final int mFromWhere;
    /**
     * Set after the first ALTER pass, so one instance runs onAlterTable at most once even if
     * onUpgrade is called again.
     */
    private boolean isAlert = false;

    public QCommonDatabase(Context context, String name , int type) {
        this(context, name, type, FROM_QLAUNCHER);
    }

    public QCommonDatabase(Context context, String name, int type, int fromWhere) {
        // Version 4 equals QCommonDbHelper.DB_VERSION; an older on-disk version triggers
        // onUpgrade.
        super(context, name, null, 4);
        this.mType = type;
        this.mFromWhere = fromWhere;
    }

    /**
     * Any mType other than TYPE_STAT creates nothing, and SQL errors are printed and swallowed, so
     * onCreate never throws from here.
     */
    private void createTables(SQLiteDatabase db) {
        try {
            switch (mType) {
                case TYPE_STAT: {
                    db.execSQL("CREATE TABLE IF NOT EXISTS lite_stat_table " + "("
                            + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                            + "stat_key TEXT NOT NULL,"
                            + "stat_value TEXT ,"
                            + "stat_module_version TEXT, "
                            + "stat_data_type TEXT NOT NULL "
                            + ");");

                    db.execSQL("CREATE TABLE IF NOT EXISTS lite_immediately_table " + "("
                            + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                            + "stat_key TEXT NOT NULL,"
                            + "stat_value TEXT ,"
                            + "stat_module_version TEXT, "
                            + "stat_data_type TEXT NOT NULL "
                            + ");");
                    break;
                }
            }
        } catch (Exception sql) {
            sql.printStackTrace();
        }
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        updateAddVersion(db, oldVersion);
    }

    /**
     * Left empty because SQLiteOpenHelper's default onDowngrade throws, so opening an older schema
     * version proceeds without change.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    private void updateAddVersion(SQLiteDatabase db, int oldVersion) {
        // Example with TYPE_STAT and oldVersion 2: the immediate table is created with the column,
        // then the alter step adds the column to lite_stat_table and fails on the immediate table,
        // and that failure is caught.
        if (oldVersion < 3) {
            switch (mType) {
                case TYPE_STAT: {
                    createOptTables(db);
                    break;
                }
            }
        }

        if (!isAlert && oldVersion < 4) {
            switch (mType) {
                case TYPE_STAT: {
                    onAlterTable(db);
                    isAlert = true;
                    if (mFromWhere != FROM_QLAUNCHER) {
                        // Overwrites the helper's mNewVersion with oldVersion through reflection.
                        updateVersion(oldVersion);
                    }
                    break;
                }
            }
        }
    }

    private void onAlterTable(SQLiteDatabase db) {
        try {
            for (String sql : UPDATE_TABLE_TO_STAT_3) {
                db.execSQL(sql);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Errors are silently ignored, so a failed create here still lets the alter step run.
     */
    private void createOptTables(SQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS lite_immediately_table " + "("
                    + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "stat_key TEXT NOT NULL,"
                    + "stat_value TEXT ,"
                    + "stat_module_version TEXT, "
                    + "stat_data_type TEXT NOT NULL "
                    + ");");
        } catch (Exception ignored) {
        }
    }

    /**
     * 更新类: SQLiteOpenHelper
     * 属性: mNewVersion
     * */
    private void updateVersion (int version) {
        RefInvoker.setFieldObject(this, SQLiteOpenHelper.class.getName(), NEW_VERSION_FIELD, version);
    }
}
