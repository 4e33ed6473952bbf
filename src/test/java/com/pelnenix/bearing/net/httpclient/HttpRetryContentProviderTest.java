/*
 * Checks through the ContentResolver that HttpRetryContentProvider keeps rows per oid: inserts
 * land under the oid of their URI, and updates and deletes on one oid leave another oid's rows
 * untouched.
 */
package com.pelnenix.bearing.net.httpclient;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpRetryContentProviderTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    /**
     * The two URIs differ only in their oid.
     */
    private final Uri first = HttpRetryContentProvider.getUri("first").build();
    private final Uri second = HttpRetryContentProvider.getUri("second").build();

    private Uri insert(Uri uri, String data) {
        ContentValues values = new ContentValues();
        values.put("data", data);
        return resolver.insert(uri, values);
    }

    /**
     * Lists rows as "oid:data" in _id order, which is insertion order, joined by spaces; no rows
     * gives an empty string.
     */
    private String rows(Uri uri) {
        StringBuilder rows = new StringBuilder();
        try (Cursor cursor = resolver.query(uri, new String[]{"oid", "data"}, null, null, "_id")) {
            while (cursor.moveToNext()) {
                rows.append(cursor.getString(0)).append(':').append(cursor.getString(1)).append(' ');
            }
        }
        return rows.toString().trim();
    }

    @Test
    public void keepsRequestsOfAnOid() {
        assertEquals(Uri.withAppendedPath(first, "1"), insert(first, "GET /a"));
        insert(first, "GET /b");
        assertEquals("first:GET /a first:GET /b", rows(first));
    }

    @Test
    public void eachOidSeesAndChangesOnlyItsOwnRows() {
        insert(first, "GET /a");
        insert(second, "GET /a");
        insert(second, "GET /b");

        ContentValues values = new ContentValues();
        values.put("data", "POST /c");
        // second also has a "GET /a" row, yet only first's row matches.
        assertEquals(1, resolver.update(first, values, "data = ?", new String[]{"GET /a"}));
        assertEquals("first:POST /c", rows(first));
        // A null selection still deletes only first's single row.
        assertEquals(1, resolver.delete(first, null, null));
        assertEquals("", rows(first));
        // second's rows are unchanged by the update and delete on first.
        assertEquals("second:GET /a second:GET /b", rows(second));
    }
}
