/*
 * Opens the app's local SQLite database through SQLiteOpenHelper and, when the file is first
 * created, builds a cache of server responses keyed by service name and parameters, a version
 * table and a key/value table.
 */
package com.tr.talrolor;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "adb.db";
	private static final int DATABASE_VERSION = 1;

	/**
	 * 构造函数
	 * 
	 * @param context
	 */

	public DBHelper(Context context) {
		// A null cursor factory selects the default cursors; with version 1 onCreate runs only
		// when the database file does not yet exist.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS LocalServerInfo(ServName String, Params String, UpdateTime String, Content TEXT)");
		// The index serves the DBManager lookups and deletes that filter LocalServerInfo by
		// ServName.
		db.execSQL("CREATE INDEX IF NOT EXISTS LocalServerIndex ON LocalServerInfo (ServName)");
		// DBManager.updateVersion keeps this table to a single row holding the current number.
		db.execSQL("CREATE TABLE IF NOT EXISTS Version(verNo INTEGER DEFAULT 0)");
		db.execSQL("CREATE TABLE IF NOT EXISTS LocalStorage(key String, value String)");
	}

	/**
	 * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase,
	 *      int, int)
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
