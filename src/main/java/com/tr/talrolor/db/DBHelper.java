/*
 * Opens the app's SQLite database as a file under the context's files directory and defines its
 * six tables. Each table is created with IF NOT EXISTS, so onCreate can run again without error.
 * When an existing database has an older version number, onUpgrade drops all six tables and
 * rebuilds them empty, so every stored row is lost.
 */
package com.tr.talrolor.db;

import android.content.Context;

import org.sqlite.database.sqlite.SQLiteDatabase;
import org.sqlite.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "adb.db";
    /**
     * Raising this number makes the helper call onUpgrade on existing databases, which wipes every
     * table listed there.
     */
    private static final int DATABASE_VERSION = 3001;

    public DBHelper(Context context){
        // Passing a full path instead of a bare name puts the database file directly in the app's
        // files directory.
        super(context, context.getFilesDir().getPath() + "/" + DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The key is only (ServName, ServCode), so Account and Params do not tell rows apart, and
        // a REPLACE with the same name and code overwrites the row whatever its account or params.
        db.execSQL("CREATE TABLE IF NOT EXISTS LocalServerInfo(Account String, ServName String, ServCode String, Params String, UpdateTime String, Content TEXT," +
                " constraint pk_LocalServerInfo primary key (ServName, ServCode))");
        db.execSQL("CREATE TABLE IF NOT EXISTS ServerSaveLevel(ServName String, ServCode String, UpdateTime String, leval INTEGER," +
                " constraint pk_ServerSaveLevel primary key (ServName, ServCode))");
        db.execSQL("CREATE TABLE IF NOT EXISTS StaticSaveState(url String, state INTEGER," +
                " constraint pk_StaticSaveState primary key (url))");
        // Holds at most one row in practice, because DBManager.updateVersion deletes all rows
        // before inserting.
        db.execSQL("CREATE TABLE IF NOT EXISTS Version(verNo INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE IF NOT EXISTS LocalStorage(key String, value String)");
        db.execSQL("CREATE TABLE IF NOT EXISTS fillDraft(id text primary key, data JSON)");// 记录表单草稿
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists LocalServerInfo");
        db.execSQL("drop table if exists ServerSaveLevel");
        db.execSQL("drop table if exists StaticSaveState");
        db.execSQL("drop table if exists Version");
        db.execSQL("drop table if exists LocalStorage");
        db.execSQL("drop table if exists fillDraft");
        // Rebuilding the schema after the drops leaves the database with the same tables as a
        // fresh install, all empty.
        onCreate(db);
    }
}
