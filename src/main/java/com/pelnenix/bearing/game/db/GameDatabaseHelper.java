/*
 * Creates the game's SQLite database, game.db, with seven tables on first open and hands out its
 * writable database wrapped in an SQLiteDatabaseHolder.
 */
package com.pelnenix.bearing.game.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelnenix.bearing.client.util.db.database.SQLiteDatabaseHolder;

/**
 * Opens the game database; it holds an SQLiteOpenHelper because its getWritableDatabase returns
 * an SQLiteDatabaseHolder.
 */
public class GameDatabaseHelper {

    /**
     * Each TABLES entry is a table name followed by its column list, so "CREATE TABLE " plus
     * "categories" + ID + "name TEXT)" gives CREATE TABLE categories (_id INTEGER PRIMARY KEY
     * AUTOINCREMENT, name TEXT).
     */
    private static final String ID = " (_id INTEGER PRIMARY KEY AUTOINCREMENT, ";
    private static final String[] TABLES = {
            "achievements" + ID + "name TEXT, points INTEGER)",
            "categories" + ID + "name TEXT)",
            "game_info" + ID + "rank TEXT, points INTEGER)",
            "rule_actions" + ID + "action TEXT, points INTEGER)",
            "player" + ID + "name TEXT, points INTEGER)",
            "player_progress" + ID + "player_id INTEGER, achievement_id INTEGER)",
            "player_actions" + ID + "player_id INTEGER, action TEXT)"
    };

    private final SQLiteOpenHelper helper;

    public GameDatabaseHelper(Context context) {
        helper = new SQLiteOpenHelper(context, "game.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Runs only when game.db does not yet exist, creating every table in array order.
                for (String table : TABLES) {
                    db.execSQL("CREATE TABLE " + table);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public SQLiteDatabaseHolder getWritableDatabase() {
        // Every call wraps the helper's database in a new holder.
        return new SQLiteDatabaseHolder(helper.getWritableDatabase());
    }
}
