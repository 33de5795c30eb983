/*
 * Stand-in for the SQLite Android bindings' org.sqlite.database.sqlite.SQLiteOpenHelper (its
 * native library is not here). Written from the app's callers; not the library's code. Hands on
 * to the platform's android.database.sqlite.SQLiteOpenHelper; name may be a full file path.
 */
package org.sqlite.database.sqlite;

import android.content.Context;

/**
 * Runs on the platform's SQLite through android.database.sqlite.SQLiteOpenHelper instead of the
 * bindings' own native library. Its constructor takes the platform's CursorFactory, not the
 * bindings' own CursorFactory type.
 */
public abstract class SQLiteOpenHelper {

    private final android.database.sqlite.SQLiteOpenHelper mHelper;
    private android.database.sqlite.SQLiteDatabase mRaw;
    private SQLiteDatabase mWrapped;

    public SQLiteOpenHelper(Context context, String name, android.database.sqlite.SQLiteDatabase.CursorFactory factory, int version) {
        mHelper = new android.database.sqlite.SQLiteOpenHelper(context, name, factory, version) {
            @Override
            public void onCreate(android.database.sqlite.SQLiteDatabase db) {
                SQLiteOpenHelper.this.onCreate(wrap(db));
            }

            @Override
            public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
                SQLiteOpenHelper.this.onUpgrade(wrap(db), oldVersion, newVersion);
            }

            @Override
            public void onOpen(android.database.sqlite.SQLiteDatabase db) {
                SQLiteOpenHelper.this.onOpen(wrap(db));
            }
        };
    }

    private synchronized SQLiteDatabase wrap(android.database.sqlite.SQLiteDatabase db) {
        if (db != mRaw) {
            mRaw = db;
            mWrapped = new SQLiteDatabase(db);
        }
        return mWrapped;
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    public void onOpen(SQLiteDatabase db) {
    }

    public SQLiteDatabase getWritableDatabase() {
        return wrap(mHelper.getWritableDatabase());
    }

    public SQLiteDatabase getReadableDatabase() {
        return wrap(mHelper.getReadableDatabase());
    }

    public void close() {
        mHelper.close();
    }
}
