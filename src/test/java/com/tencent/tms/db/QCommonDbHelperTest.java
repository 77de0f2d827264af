/*
 * Registers QCommonDbHelper as a content provider under its authority and writes, reads, updates
 * and deletes rows only through the application's ContentResolver. The database file is then
 * opened read-only to count rows directly, which shows URI_COMMON rows stored in lite_stat_table
 * and URI_IMMEDIATELY rows in lite_immediately_table. The test ends by checking that a path the
 * provider does not serve gives null from insert and query and 0 from delete.
 */
package com.tencent.tms.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The stat provider, set up as the system does, keeps what a ContentResolver writes in its database. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QCommonDbHelperTest {

    /**
     * Builds one stat row with stat_data_type fixed at "0"; the test tells its rows apart by
     * stat_value.
     */
    private static ContentValues stat(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("stat_key", key);
        values.put("stat_value", value);
        values.put("stat_data_type", "0");
        return values;
    }

    /**
     * Counts rows in the named table holding the given stat_value; the cursor is closed before
     * returning.
     */
    private static int count(SQLiteDatabase db, String table, String value) {
        try (Cursor c = db.query(table, null, "stat_value=?", new String[]{value}, null, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void insertsQueriesUpdatesAndDeletesThroughTheResolver() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric registers the provider under its authority, so the resolver's calls below
        // reach it.
        Robolectric.setupContentProvider(QCommonDbHelper.class, QCommonDbHelper.AUTHORITY);
        ContentResolver resolver = app.getContentResolver();

        Uri row = resolver.insert(QCommonDbHelper.URI_COMMON, stat("launch", "1"));
        assertNotNull(row);
        assertNotNull(resolver.insert(QCommonDbHelper.URI_IMMEDIATELY, stat("crash", "2")));
        try (Cursor c = resolver.query(QCommonDbHelper.URI_COMMON, new String[]{"id", "stat_value"},
                "stat_key=?", new String[]{"launch"}, null)) {
            assertTrue(c.moveToFirst());
            // The id column of the queried row must equal the number at the end of the URI insert
            // returned, e.g. a URI ending in /5 gives 5.
            assertEquals(ContentUris.parseId(row), c.getLong(0));
            assertEquals("1", c.getString(1));
        }

        ContentValues update = new ContentValues();
        update.put("stat_value", "5");
        // Exactly one row has key "launch", so the update reports 1.
        assertEquals(1, resolver.update(QCommonDbHelper.URI_COMMON, update, "stat_key=?", new String[]{"launch"}));

        // The file is opened read-only alongside the provider; the same handle stays open across
        // the delete below, and its later counts see the change.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("common_lite").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        assertEquals(1, count(db, "lite_stat_table", "5"));
        assertEquals(1, count(db, "lite_immediately_table", "2"));

        // Deleting through URI_IMMEDIATELY removes the row only from lite_immediately_table,
        // leaving lite_stat_table's row in place.
        assertEquals(1, resolver.delete(QCommonDbHelper.URI_IMMEDIATELY, "stat_key=?", new String[]{"crash"}));
        assertEquals(0, count(db, "lite_immediately_table", "2"));
        assertEquals(1, count(db, "lite_stat_table", "5"));
        db.close();

        // A path the provider does not serve: nothing is written and the calls report so.
        Uri unknown = Uri.withAppendedPath(QCommonDbHelper.URI, "other");
        // Insert gives null, query gives null and delete gives 0 for the unserved path.
        assertNull(resolver.insert(unknown, stat("launch", "1")));
        assertNull(resolver.query(unknown, null, null, null, null));
        assertEquals(0, resolver.delete(unknown, null, null));
    }
}
