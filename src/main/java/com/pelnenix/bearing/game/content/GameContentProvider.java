/*
 * Exposes the game database tables through a content provider. Each request URI is matched to a
 * code, and that code picks the table. Codes in the 200s also add an "_id = ?" filter that takes
 * its value from the URI's last path segment. Query, insert, update, delete and bulk insert all
 * resolve the table this way and run against the static helper created in onCreate. Writes that
 * change rows notify observers of the request URI, and the static getUri and getUpdateUri build
 * the URIs callers pass in.
 */
package com.pelnenix.bearing.game.content;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import com.pelnenix.bearing.client.util.db.database.SQLiteDatabaseHolder;
import com.pelnenix.bearing.game.db.GameDatabaseHelper;
import com.pelnenix.util.CCLogger;

import java.util.ConcurrentModificationException;

public class GameContentProvider extends ContentProvider {

    /**
     * Static and assigned only in onCreate; every data method dereferences it, so they need
     * onCreate to have run first.
     */
    private static GameDatabaseHelper database;
    private static final String TAG = GameContentProvider.class.getSimpleName();
    /**
     * The hundreds digit encodes the URI kind: 1xx is a whole table, 2xx is one row by numeric id,
     * and 3xx is an update path. The last two digits tie the kinds of one table together. query,
     * update and delete test match / 100 == 2, e.g. GAME_PLAYER_ID 205 / 100 = 2 adds the id
     * filter, while 105 and 305 do not.
     */
    private static final int
            GAME_ACHIEVEMENTS = 100,
            GAME_ACHIEVEMENTS_ID = 200,
            GAME_CATEGORIES = 101,
            GAME_CATEGORIES_ID = 201,
            GAME_INFO_RANKS = 102,
            GAME_INFO_RANKS_ID = 202,
            GAME_RULE_ACTIONS = 103,
            GAME_RULE_ACTIONS_ID = 203,
            GAME_PLAYER_PROGRESS = 104,
            GAME_PLAYER_PROGRESS_ID = 204,
            GAME_PLAYER_PROGRESS_UPDATE = 304,
            GAME_PLAYER = 105,
            GAME_PLAYER_ID = 205,
            GAME_PLAYER_UPDATE = 305,
            GAME_PLAYER_ACTIONS = 106,
            GAME_PLAYER_ACTIONS_ID = 206;

    private static final UriMatcher uriMatcher;

    static {
        // All patterns share one authority; the "#" that getItemBasePath appends matches only a
        // numeric segment.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.pelnenix.app8ukn19XfOb.game.provider", getBasePath("achievements"), GAME_ACHIEVEMENTS);
        uriMatcher.addURI("com.pelnenix.app8ukn19XfOb.game.provider", getItemBasePath("achievements"), GAME_ACHIEVEMENTS_ID);
        uriMatcher.addURI("com.pelnenix.app8ukn19XfOb.game.provider", getBasePath("categories"), GAME_CATEGORIES);
        uriMatcher.addURI("com.pelnenix.app8ukn19XfOb.game.provider", getItemBasePath("categories"), GAME_CATEGORIES_ID);
        uriMatcher.addURI("com.pelnenix.app8ukn19XfOb.game.provider", getBasePath("game_info"), GAME_INFO_RANKS);
        uriMatcher.addURI("com.pelnenix.app8ukn19XfOb.game.provider", getItemBasePath("game_info"), GAME_INFO_RANKS_ID);
        uriMatcher.addURI("com.pelnenix.app8ukn19XfOb.game.provider", getBasePath("rule_actions"), GAME_RULE_ACTIONS);
        uriMatcher.addURI("com.pelnenix.app8ukn19XfOb.game.provider", getItemBasePath("rule_actions"), GAME_RULE_ACTIONS_ID);
        uriMatcher.addURI("com.pelnenix.app8ukn19XfOb.game.provider", getBasePath("player_progress"), GAME_PLAYER_PROGRESS);
        uriMatcher.addURI("com.pelnenix.app8ukn19XfOb.game.provider", getItemBasePath("player_progress"), GAME_PLAYER_PROGRESS_ID);
        uriMatcher.addURI("com.pelnenix.app8ukn19XfOb.game.provider", getUpdateBasePath("player_progress"), GAME_PLAYER_PROGRESS_UPDATE);
        uriMatcher.addURI("com.pelnenix.app8ukn19XfOb.game.provider", getBasePath("player"), GAME_PLAYER);
        uriMatcher.addURI("com.pelnenix.app8ukn19XfOb.game.provider", getItemBasePath("player"), GAME_PLAYER_ID);
        uriMatcher.addURI("com.pelnenix.app8ukn19XfOb.game.provider", getUpdateBasePath("player"), GAME_PLAYER_UPDATE);
        uriMatcher.addURI("com.pelnenix.app8ukn19XfOb.game.provider", getBasePath("player_actions"), GAME_PLAYER_ACTIONS);
        uriMatcher.addURI("com.pelnenix.app8ukn19XfOb.game.provider", getItemBasePath("player_actions"), GAME_PLAYER_ACTIONS_ID);
    }

    /**
     * For example, "achievements" gives "game/achievements/", and the item form is
     * "game/achievements/#".
     */
    private static String getBasePath(String tableName) {
        return "game/"
                + tableName
                + "/";
    }

    private static String getItemBasePath(String tableName) {
        return getBasePath(tableName)
                + "#";
    }

    /**
     * Puts "update" before the table name, e.g. "game/update/player/", so it matches a separate
     * code that getTableName still maps to the same table.
     */
    private static String getUpdateBasePath(String tableName) {
        return "game/update/"
                + tableName
                + "/";
    }

    /**
     * insert also uses this to build the URI of a new row from the resolved table name.
     */
    public static Uri getUri(String tableName) {
        return Uri.parse("content://com.pelnenix.app8ukn19XfOb.game.provider/" + getBasePath(tableName));
    }

    public static Uri getUpdateUri(String tableName) {
        return Uri.parse("content://com.pelnenix.app8ukn19XfOb.game.provider/" + getUpdateBasePath(tableName));
    }

    @Override
    public boolean onCreate() {
        database = new GameDatabaseHelper(getContext());
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // An unmatched URI throws IllegalArgumentException here, before the database is touched.
        String table = getTableName(uri);
        // For ".../game/player/7" with selection "name = ?", the selection becomes "(name = ?) AND
        // (_id = ?)" and "7" is appended after the caller's arguments.
        if (uriMatcher.match(uri) / 100 == 2) {
            selection = DatabaseUtils.concatenateWhere(selection, "_id = ?");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
        }
        Cursor cursor = database.getWritableDatabase().query(table, projection,
                selection, selectionArgs, null, null, sortOrder);
        // Registering the request URI lets this cursor observe the notifyChange calls that writes
        // to the same URI make; it is skipped when there is no context.
        if (cursor != null) {
            ContentResolver cr = getContentResolver();
            if (cr != null) {
                cursor.setNotificationUri(cr, uri);
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Only the two update paths get a type; every other URI, including valid table URIs,
        // yields null.
        int uriType = uriMatcher.match(uri);
        switch (uriType) {
            case GAME_PLAYER_UPDATE:
                return "playerUpdateType";
            case GAME_PLAYER_PROGRESS_UPDATE:
                return "playerProgressUpdateType";
            default:
                return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = getTableName(uri);
        SQLiteDatabaseHolder sqLiteDatabase = database.getWritableDatabase();
        // Any id segment in the URI is ignored here. A negative row id means the insert failed, so
        // Uri.EMPTY is returned and no one is notified.
        long rowId = sqLiteDatabase.insert(table, null, values);
        Uri response;
        if (rowId < 0) {
            response = Uri.EMPTY;
        } else {
            // The result is built from the table name, not the request URI: table "player" with
            // row 12 gives ".../game/player/12".
            response = ContentUris.withAppendedId(getUri(table), rowId);
            notifyChange(uri);
        }
        return response;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table = getTableName(uri);
        if (uriMatcher.match(uri) / 100 == 2) {
            selection = DatabaseUtils.concatenateWhere(selection, "_id = ?");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
        }
        SQLiteDatabaseHolder sqLiteDatabase = database.getWritableDatabase();
        int count = 0;
        try {
            // Any exception is logged and count stays 0, so the caller sees 0 and no notification
            // is sent.
            count = sqLiteDatabase.delete(table, selection, selectionArgs);
        } catch (Exception e) {
            CCLogger.error(TAG, e.getMessage());
        }
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String table = getTableName(uri);
        if (uriMatcher.match(uri) / 100 == 2) {
            selection = DatabaseUtils.concatenateWhere(selection, "_id = ?");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
        }
        SQLiteDatabaseHolder sqLiteDatabase = database.getWritableDatabase();
        // Unlike delete, exceptions from update reach the caller.
        int count = sqLiteDatabase.update(table, values, selection, selectionArgs);
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        String table = getTableName(uri);
        SQLiteDatabaseHolder sqLiteDatabase = database.getWritableDatabase();
        int inserted = 0;
        // All rows share one transaction. If insertOrThrow throws, setTransactionSuccessful is
        // skipped and the finally block's endTransaction rolls back every row, then the exception
        // propagates.
        sqLiteDatabase.beginTransaction();
        try {
            for (ContentValues value : values) {
                if (sqLiteDatabase.insertOrThrow(table, null, value) < 0) {
                    break;
                }
                inserted++;
            }
            // inserted starts at 0 and only grows, so this branch runs whenever no exception is
            // thrown, including for an empty array, which commits nothing and returns 0.
            if (inserted >= 0) {
                sqLiteDatabase.setTransactionSuccessful();
                notifyChange(uri);
            }
        } finally {
            sqLiteDatabase.endTransaction();
        }
        return inserted;
    }

    /**
     * Whole-table, item and update codes of one table map to the same name.
     */
    private String getTableName(Uri uri) {
        int uriType = uriMatcher.match(uri);
        switch (uriType) {
            case GAME_ACHIEVEMENTS:
            case GAME_ACHIEVEMENTS_ID:
                return "achievements";
            case GAME_CATEGORIES:
            case GAME_CATEGORIES_ID:
                return "categories";
            case GAME_PLAYER_ACTIONS:
            case GAME_PLAYER_ACTIONS_ID:
                return "player_actions";
            case GAME_RULE_ACTIONS:
            case GAME_RULE_ACTIONS_ID:
                return "rule_actions";
            case GAME_PLAYER:
            case GAME_PLAYER_ID:
            case GAME_PLAYER_UPDATE:
                return "player";
            case GAME_INFO_RANKS:
            case GAME_INFO_RANKS_ID:
                return "game_info";
            case GAME_PLAYER_PROGRESS:
            case GAME_PLAYER_PROGRESS_ID:
            case GAME_PLAYER_PROGRESS_UPDATE:
                return "player_progress";
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    /**
     * getContext can be null, and then this returns null so callers skip notifications instead of
     * failing.
     */
    private ContentResolver getContentResolver() {
        if (getContext() == null) {
            return null;
        }
        return getContext().getContentResolver();
    }

    /**
     * A ConcurrentModificationException from notifyChange is swallowed, so a write that already
     * succeeded still returns its result.
     */
    private void notifyChange(Uri uri) {
        final ContentResolver cr = getContentResolver();
        if (cr != null) {
            try {
                cr.notifyChange(uri, null);
            } catch (ConcurrentModificationException cme) {
                //do nothing
            }
        }
    }
}
