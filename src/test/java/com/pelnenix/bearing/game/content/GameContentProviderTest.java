/*
 * Drives GameContentProvider through the application's ContentResolver, checking row ids,
 * selections, item URIs, bulk inserts, the types of update URIs and how failures are reported.
 */
package com.pelnenix.bearing.game.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameContentProviderTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private static ContentValues values(String key, Object value) {
        ContentValues values = new ContentValues();
        // Every value is stored as its string form, so 7 goes in as "7".
        values.put(key, String.valueOf(value));
        return values;
    }

    private int count(String table, String selection) {
        // try-with-resources closes the cursor after its row count is read.
        try (Cursor cursor = resolver.query(GameContentProvider.getUri(table), null, selection, null, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void insertsQueriesUpdatesAndDeletesRows() {
        Uri player = GameContentProvider.getUri("player");
        // Row ids start at 1 and rise with each insert, and the returned URI is the table URI with
        // the id appended.
        assertEquals(Uri.withAppendedPath(player, "1"), resolver.insert(player, values("name", "Ann")));
        assertEquals(Uri.withAppendedPath(player, "2"), resolver.insert(player, values("name", "Bob")));
        // Sorting by name puts Ann before Bob.
        try (Cursor cursor = resolver.query(player, new String[]{"name"}, null, null, "name")) {
            cursor.moveToFirst();
            assertEquals("Ann", cursor.getString(0));
        }

        // Only Ann matches, so one row gets points 7.
        assertEquals(1, resolver.update(GameContentProvider.getUpdateUri("player"), values("points", 7),
                "name = ?", new String[]{"Ann"}));
        assertEquals(1, count("player", "points = 7"));
        assertEquals(1, resolver.delete(player, "name = 'Bob'", null));
        assertEquals(1, count("player", null));

        ContentValues[] rows = {values("name", "gold"), values("name", "silver"), values("name", "bronze")};
        // bulkInsert reports the three rows it added.
        assertEquals(3, resolver.bulkInsert(GameContentProvider.getUri("achievements"), rows));
        assertEquals(3, count("achievements", null));

        assertEquals("playerUpdateType", resolver.getType(GameContentProvider.getUpdateUri("player")));
        assertEquals("playerProgressUpdateType",
                resolver.getType(GameContentProvider.getUpdateUri("player_progress")));
    }

    @Test
    public void itemUrisTouchOnlyTheirRow() {
        Uri player = GameContentProvider.getUri("player");
        Uri ann = resolver.insert(player, values("name", "Ann"));
        resolver.insert(player, values("name", "Bob"));
        // The item URI limits the update, query and delete to Ann's row even with a null
        // selection, leaving Bob as the one row counted at the end.
        assertEquals(1, resolver.update(ann, values("points", 7), null, null));
        try (Cursor cursor = resolver.query(ann, null, null, null, null)) {
            assertEquals(1, cursor.getCount());
        }
        assertEquals(1, resolver.delete(ann, null, null));
        assertEquals(1, count("player", null));
    }

    @Test
    public void failuresGiveTheirAnswers() {
        // An unknown table name in the URI throws IllegalArgumentException.
        assertThrows(IllegalArgumentException.class,
                () -> resolver.query(GameContentProvider.getUri("unknown"), null, null, null, null));
        // An unknown column makes insert give Uri.EMPTY and delete give 0 rather than throw.
        assertEquals(Uri.EMPTY, resolver.insert(GameContentProvider.getUri("player"), values("missing", 1)));
        assertEquals(0, resolver.delete(GameContentProvider.getUri("player"), "missing = 1", null));

        ContentValues[] rows = {values("name", "gold"), values("missing", 1)};
        // One bad row makes the whole bulkInsert throw, and the count of 0 afterwards shows the
        // gold row was not kept either.
        assertThrows(RuntimeException.class,
                () -> resolver.bulkInsert(GameContentProvider.getUri("achievements"), rows));
        assertEquals(0, count("achievements", null));
    }
}
