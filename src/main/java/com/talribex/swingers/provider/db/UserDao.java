/*
 * Caches users in one SQLite table keyed by uid, with each user stored as JSON made by the shared
 * Gson instance. A single process-wide instance is created lazily from the application object.
 * Every write goes through toValues, so the uid column and the JSON come from the same User. Reads
 * parse that JSON back into a User. A schema upgrade throws away every cached row and recreates
 * the table.
 */
package com.talribex.swingers.provider.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talribex.swingers.SwingersApplication;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.net.api.GsonProvider;

/**
 * Local cache of chat users: one row per uid holding the user as JSON.
 */
public class UserDao extends SQLiteOpenHelper {
    /**
     * Changing DB_VERSION makes onUpgrade run, which drops and recreates the table.
     */
    private static final String DB_NAME = "users.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "user";
    private static final String COL_UID = "uid";
    private static final String COL_DATA = "data";

    /**
     * volatile lets the unlocked first check in getInstance see a fully constructed helper.
     */
    private static volatile UserDao instance;

    private UserDao(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static UserDao getInstance() {
        // Double-checked locking: after the instance exists, later calls skip the lock, and only
        // the first caller creates it.
        if (instance == null) {
            synchronized (UserDao.class) {
                if (instance == null) {
                    instance = new UserDao(SwingersApplication.getInstance());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The uid is the primary key, so there is at most one row per user, and insert's
        // CONFLICT_REPLACE swaps in the new row.
        db.execSQL("CREATE TABLE " + TABLE + " (" + COL_UID + " TEXT PRIMARY KEY, " + COL_DATA + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * The first user matching the selection (e.g. "uid=?"), or null.
     */
    public User queryUser(String selection, String[] selectionArgs) {
        // The limit "1" fetches a single row; with several matches, which one comes first is not
        // ordered.
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{COL_DATA}, selection, selectionArgs,
                null, null, null, "1");
        try {
            if (cursor.moveToFirst()) {
                return GsonProvider.getGson().fromJson(cursor.getString(0), User.class);
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    /**
     * A null selection counts every row in the table.
     */
    public long count(String selection, String[] selectionArgs) {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE, selection, selectionArgs);
    }

    /**
     * Inserts or replaces the user's row; returns the row id, -1 on failure.
     */
    public long insert(User user) {
        return getWritableDatabase().insertWithOnConflict(TABLE, null, toValues(user),
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Returns the number of rows updated.
     */
    public long update(User user) {
        // Matches on uid only; if no row has that uid, nothing is written and 0 is returned.
        return getWritableDatabase().update(TABLE, toValues(user), COL_UID + "=?", new String[]{user.uid});
    }

    private ContentValues toValues(User user) {
        ContentValues values = new ContentValues();
        values.put(COL_UID, user.uid);
        values.put(COL_DATA, GsonProvider.getGson().toJson(user));
        return values;
    }
}
