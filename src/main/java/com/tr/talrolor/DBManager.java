/*
 * Wraps one SQLiteDatabase opened through DBHelper and offers raw SQL execution, JSON-shaped query
 * results, a server-response cache in LocalServerInfo and the stored version number. The Context
 * is kept in a static field so the no-argument constructor can reuse the one given to the most
 * recent Context constructor, which must therefore run first. Query methods take column names and
 * bind values as JSON array strings and return null when nothing matches or anything fails. The
 * write methods let SQLite exceptions reach the caller, and closeDB ends use of the instance.
 */
package com.tr.talrolor;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public class DBManager {
	/**
	 * Shared by every instance and overwritten by each call to the Context constructor.
	 */
	private static Context context;
	private static final String TAG = DBManager.class.getSimpleName();
	private DBHelper helper;
	private SQLiteDatabase db;

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public DBManager(Context context) {
		DBManager.context = context;
		helper = new DBHelper(context);
		// 因为getWritableDatabase内部调用了mContext.openOrCreateDatabase(mName, 0,
		// mFactory);
		// 所以要确保context已初始化,我们可以把实例化DBManager的步骤放在Activity的onCreate里
		db = helper.getReadableDatabase();
	}

	/**
	 * Precondition: a DBManager(Context) call must already have run in this process, or DBHelper
	 * receives a null context.
	 */
	public DBManager() {
		helper = new DBHelper(context);
		db = helper.getReadableDatabase();
	}

	/**
	 * The statement takes no bind arguments; a failure is printed and rethrown, so callers still
	 * see it.
	 */
	public void DbExecSQL(String SqlCode) {
		System.out.println("DbExecSQL:" + SqlCode);
		try {
			db.execSQL(SqlCode);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("执行sql失败:" + SqlCode);
			throw e;
		}
	}

	/**
	 * columns is a JSON array of result column names to copy out and condition a JSON array of
	 * values bound to the ? placeholders in order; only the first row is read. For example, with
	 * "SELECT value FROM LocalStorage WHERE key=?", columns ["value"] and condition ["k1"], the
	 * result is {"value": ...} for the first match. A listed column that is absent from the result
	 * set makes getString fail, and the catch then returns null.
	 */
	public JSONObject DbExecQuery(String SqlCode, String columns,
			String condition) {
		JSONObject bqInfo = new JSONObject();
		try {
			Cursor c;
			JSONArray jColumns;
			String Columns[];
			String Condition[];
			JSONArray jCondition;
			String log = "DbExecQuery SqlCode=" + SqlCode + " columns:"
					+ columns + " condition:" + condition;
			Log.i(TAG, log);
			jColumns = new JSONArray(columns);
			jCondition = new JSONArray(condition);
			int jColumnsLen = jColumns.length();
			int jConditionLen = jCondition.length();
			int i, leng;
			Columns = new String[jColumnsLen];
			for (i = 0; i < jColumnsLen; i++) {
				Columns[i] = jColumns.getString(i);
			}
			Condition = new String[jConditionLen];
			for (i = 0; i < jConditionLen; i++) {
				Condition[i] = jCondition.getString(i);
			}

			c = db.rawQuery(SqlCode, Condition);
			try {
				// Returning from inside this try still runs the finally block, so the cursor is
				// closed on every path.
				if (c.moveToNext()) {
					System.out.println("查询到记录了:" + SqlCode);
					leng = Columns.length;
					System.out.println("leng:" + leng);
					for (i = 0; i < leng; i++) {
						System.out.println("列名:" + Columns[i]);
						bqInfo.put(Columns[i],
								c.getString(c.getColumnIndex(Columns[i])));
					}
					return bqInfo;
				} else {
					System.out.println("没有查询到记录:" + SqlCode);
					// A missing row and a failure both yield null, so callers cannot tell them
					// apart.
					return null;
				}
			} finally {
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			bqInfo = null;
		}
		return bqInfo;
	}

	/**
	 * Reads every row into {"len": n, "set": [...]}; for two matching rows len is 2 and set holds
	 * two objects. Zero rows give len 0 and an empty set, and null is returned only on an error.
	 */
	public JSONObject DbExecQueryAll(String SqlCode, String columns,
			String condition) {
		Cursor c;
		JSONObject result = new JSONObject();
		JSONArray resultSet = new JSONArray();

		JSONArray jColumns;
		JSONArray jCondition;
		String Columns[];
		String Condition[];
		int i, leng;
		int len = 0;
		try {
			String log = "DbExecQuery SqlCode=" + SqlCode;
			Log.i(TAG, log);
			jColumns = new JSONArray(columns);
			jCondition = new JSONArray(condition);
			int jColumnsLen = jColumns.length();
			int jConditionLen = jCondition.length();
			Columns = new String[jColumnsLen];
			for (i = 0; i < jColumnsLen; i++) {
				Columns[i] = jColumns.getString(i);
			}
			Condition = new String[jConditionLen];
			for (i = 0; i < jConditionLen; i++) {
				Condition[i] = jCondition.getString(i);
			}
			c = db.rawQuery(SqlCode, Condition);
			try {
				while (c.moveToNext()) {
					JSONObject bqInfo = new JSONObject();
					leng = Columns.length;
					for (i = 0; i < leng; i++) {
						bqInfo.put(Columns[i],
								c.getString(c.getColumnIndex(Columns[i])));
					}
					resultSet.put(bqInfo);
					len++;
				}
			} finally {
				c.close();
			}
			result.put("len", len);
			result.put("set", resultSet);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * execute sql statement: insert server info
	 * 
	 * @param ServName
	 * @param Params
	 * @param UpdateTime
	 * @param Content
	 */
	public void savServerInfo(String ServName, String Params,
			String UpdateTime, String Content) {
		// Deleting first keeps a single row for each (ServName, Params) pair written through this
		// method.
		Log.i(TAG, "saveServerInfo Server=" + ServName);
		db.execSQL("delete from LocalServerInfo where ServName=? and Params=?",
				new Object[] { ServName, Params });
		db.execSQL("INSERT INTO LocalServerInfo VALUES(?, ?, ?, ?)",
				new Object[] { ServName, Params, UpdateTime, Content });
	}

	/**
	 * Removes every cached entry for the service, whatever its Params.
	 */
	public void delServerInfoAll(String ServName) {
		Log.i(TAG, "saveServerInfo ServName=" + ServName);
		db.execSQL("delete from LocalServerInfo where ServName=?",
				new Object[] { ServName });
	}

	public void delServerInfoWithParams(String ServName, String Params) {
		Log.i(TAG, "saveServerInfo ServName=" + ServName);
		db.execSQL("delete from LocalServerInfo where ServName=? and Params=?",
				new Object[] { ServName, Params });
	}

	/**
	 * execute sql statement: query server info
	 * 
	 * @param ServName
	 * @param Params
	 * @param UpdateTime
	 *            only records newer than this UpdateTime are returned
	 * @return UpdateTime Content
	 */
	public Object[] getServerInfo(String ServName, String Params,
			String UpdateTime) {
		// Returns UpdateTime and Content of the first row whose stored UpdateTime compares greater
		// than the argument, in slots 0 and 1. It returns null when no such row exists or the
		// query fails.
		Cursor c;
		Object[] bqServerInfo = null;
		String log = "getServerInfo ServName=" + ServName + " UpdateTime:"
				+ UpdateTime;
		Log.i(TAG, log);
		bqServerInfo = new Object[3];

		try {
			c = db.rawQuery("SELECT UpdateTime,Content "
					+ "FROM LocalServerInfo where ServName=?"
					+ " and Params=?" + " and UpdateTime>?", new String[] {
					ServName, Params, UpdateTime });
			if (c.moveToNext()) {
				bqServerInfo[0] = c
						.getString(c.getColumnIndex("UpdateTime"));
				bqServerInfo[1] = c.getString(c.getColumnIndex("Content"));
				System.out.println("UpdateTime:" + bqServerInfo[0]);
				System.out.println("Content:" + bqServerInfo[1]);
				c.close();
			} else {
				c.close();
				bqServerInfo = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			bqServerInfo = null;
		}
		return bqServerInfo;
	}

	/**
	 * 更新数据库版本
	 * 
	 * @param verNo
	 */
	public void updateVersion(int verNo) {
		String log = "updateVersion====" + verNo;
		Log.i(TAG, log);
		// verNo is an int, so concatenating it adds only digits. Overwriting first means the
		// following insert finds a row and adds nothing; calling updateVersion(3) twice leaves one
		// row holding 3.
		db.execSQL("update Version set verNo=" + verNo);
		// A new database's Version table has no row for the update to change.
		db.execSQL("INSERT INTO Version(verNo) SELECT ? WHERE NOT EXISTS (SELECT 1 FROM Version)", new Object[]{verNo});
	}

	/**
	 * 获取数据库版本
	 * 
	 * @return 版本
	 */
	public int getVersionNo() {
		// Only the first row is read; 0 is returned when the table is empty or the query fails,
		// the same value as a version of 0.
		Cursor c;
		int verNo = 0;
		String log = "getVersionNo====";
		Log.i(TAG, log);
		try {
			c = db.rawQuery("SELECT verNo FROM Version", null);
			if (c.moveToNext()) {
				verNo = c.getInt(c.getColumnIndex("verNo"));
				c.close();
			} else {
				c.close();
				verNo = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			verNo = 0;
		}
		return verNo;
	}

	/**
	 * close database
	 */
	public void closeDB() {
		// Other methods of this instance must not be called after this.
		db.close();
	}
}
