/*
 * Stores the rows of every oid in one SQLite table named by the subclass, and scopes each
 * operation to the oid in the URI's first path segment. Reads, updates and deletes add an oid
 * condition to the caller's selection and the oid to its arguments, while inserts set the oid
 * column from the URI. Every write then notifies observers of its URI, which query registers its
 * cursors on.
 */
package com.pelnenix.bearing.client.eventguide.model;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Keeps the rows of one table per oid: the first path segment of every URI names the oid, and
 * each operation sees and changes only the rows whose oid column holds it.
 */
public abstract class EventBasedContentProvider extends ContentProvider {

    private SQLiteOpenHelper helper;

    public abstract String getTableName();

    public abstract String getOidColumn();

    public static Uri.Builder getUri(String authority, String oid, String path) {
        return new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(authority)
                .appendPath(oid).appendPath(path);
    }

    @Override
    public boolean onCreate() {
        // The database file takes the table's name, and its onCreate builds the table on the first
        // open.
        helper = new SQLiteOpenHelper(getContext(), getTableName(), null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + getTableName() + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + getOidColumn() + " TEXT NOT NULL, data TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = helper.getReadableDatabase().query(getTableName(), projection, withOid(selection),
                withOid(uri, selectionArgs), null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Copies the caller's values, then sets the oid from the URI, overriding any oid they
        // held.
        ContentValues row = new ContentValues(values);
        row.put(getOidColumn(), uri.getPathSegments().get(0));
        long id = helper.getWritableDatabase().insert(getTableName(), null, row);
        notifyChange(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().delete(getTableName(), withOid(selection), withOid(uri, selectionArgs));
        notifyChange(uri);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().update(getTableName(), values, withOid(selection),
                withOid(uri, selectionArgs));
        notifyChange(uri);
        return count;
    }

    private String withOid(String selection) {
        // A selection "data = ?" becomes "(data = ?) AND (oid = ?)" for an oid column named oid,
        // and a null or empty selection becomes just the oid condition.
        return DatabaseUtils.concatenateWhere(selection, getOidColumn() + " = ?");
    }

    private static String[] withOid(Uri uri, String[] selectionArgs) {
        // The oid goes last, binding to the "?" that the other withOid puts last.
        return DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getPathSegments().get(0)});
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }
}
