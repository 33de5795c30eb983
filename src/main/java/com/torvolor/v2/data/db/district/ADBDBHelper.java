/*
 * SQLiteOpenHelper singleton for the local district database, opened with the application context
 * at schema version 1. On first open, onCreate builds the district table inside a transaction,
 * using the statement that DistrictDAO.Table derives. onUpgrade does nothing.
 */
package com.torvolor.v2.data.db.district;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torvolor.v2.MyApplication;
import com.torvolor.v2.utils.LogUtil;

/**
 * Function:数据库Helper
 */ 

public class ADBDBHelper extends SQLiteOpenHelper {
    /**
     * Created lazily by the synchronized getInstance, which needs MyApplication.getInstance() to
     * be set, so it must not be called before Application.onCreate.
     */
    public static ADBDBHelper mInstance;
    private static final String TAG = ADBDBHelper.class.getSimpleName();
    private static String FMDB_NAME = "AiDuoBao.db";
    private static int VERSION = 1;

    public synchronized static ADBDBHelper getInstance() {
        if (mInstance == null) {
            mInstance = new ADBDBHelper(MyApplication.getInstance());
        }
        return mInstance;
    }

    private ADBDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    private ADBDBHelper(Context context) {
        super(context, FMDB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.i(TAG, ">>>>>>>>>SQLite onCreate<<<<<<<<<");
        boolean isCreateOk = createTables(db);
        LogUtil.i(TAG, ">>>>>>Create tables success:" + isCreateOk);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns false and rolls back on SQLException. onCreate only logs the outcome, so a failed
     * create still leaves the database at version 1, and onCreate will not run for it again.
     */
    private boolean createTables(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            // Reading this field triggers DistrictDAO.Table's static initialiser, which builds the
            // statement from District's fields.
            db.execSQL(DistrictDAO.Table.SQL_CREATE_TABLE);
            db.setTransactionSuccessful();
            return true;
        } catch (SQLException e) {
            LogUtil.e(TAG, e);
            return false;
        } finally {
            db.endTransaction();
        }
    }
}
