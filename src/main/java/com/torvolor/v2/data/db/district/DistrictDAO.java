/*
 * Data-access object for the district table that stores District objects by converting them to
 * JSON with Gson and using the JSON keys as column names. Inserts replace any row with the same
 * branchCode. Queries rebuild each row into a JSON object of strings and then back into a
 * District. The nested Table class derives the columns and the create statement once from a
 * default District, and the helper uses that statement when the database is first created. hasData
 * and getAllProvinces use the static handle that getInstance opens, while the other methods fetch
 * the database from ADBDBHelper.
 */
package com.torvolor.v2.data.db.district;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvolor.v2.utils.LogUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function:省市区县数据操作类
 */ 

public class DistrictDAO {
    private static DistrictDAO instance;
    private static final String TAG = DistrictDAO.class.getSimpleName();
    /**
     * Shared handle opened by getInstance; closeDB clears it, and the next getInstance reopens it.
     */
    private static SQLiteDatabase db;
    // 一级行政区查询语句
    private static final String SQL_SEL_ALL_PROVINCE = "select * from " + Table.TABLE_NAME
            + " where branchLevel='1'"
            + " order by disOrder ASC";

    public static DistrictDAO getInstance() {
        if (instance == null) {
            instance = new DistrictDAO();
        }
        if (db == null) {
            db = ADBDBHelper.getInstance().getWritableDatabase();
        }

        return instance;
    }

    private DistrictDAO() {
    }

    public boolean hasData() {
        return hasData(Table.TABLE_NAME);
    }

    public boolean hasData(String tableName) {
        boolean result = false;
        if(tableName != null) {
            Cursor cursor = null;
            // Any exception, such as a missing table, is swallowed and leaves the result false.
            try {
                String sql = "select count(*) from " + tableName;
                cursor = db.rawQuery(sql, null);
                if (cursor.moveToNext()) {
                    int count = cursor.getInt(0);
                    if (count > 0) {
                        result = true;
                    }
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return result;
    }

    /**
     * 添加一条区县数据，先删除相同branchCode的记录
     * @param cb
     */
    public boolean add(District cb) {
        // The delete below goes through the same helper's database, so the delete and the insert
        // commit or roll back together.
        SQLiteDatabase db = ADBDBHelper.getInstance().getWritableDatabase();
        db.beginTransaction();
        try {
            // Removing the old row first makes add an upsert keyed on branchCode.
            delete(cb.getBranchCode());

            String insertSql = "insert into  " + Table.TABLE_NAME + "(%s) values(%s)";
            // Gson leaves out null fields by default, so a null value gets no column in the insert
            // and stays NULL.
            JSONObject jso = new JSONObject(new Gson().toJson(cb));
            Iterator<String> i = jso.keys();
            int len = jso.length();
            String[] colValues = new String[len];
            String k;
            StringBuilder sb = new StringBuilder();
            StringBuilder sb1 = new StringBuilder();
            // Example: keys branchCode and disOrder give insert into
            // AdbDistrict(branchCode,disOrder) values(?,?) with values 110000 and 1. Every value
            // is bound as a string.
            for (int j = 0; i.hasNext(); j++) {
                k = i.next();
                sb.append(k + ",");
                sb1.append("?,");
                colValues[j] = jso.getString(k);
            }
            // Drops the trailing comma. An object with no keys throws here, and add returns false.
            String sub = sb.substring(0, sb.length() - 1);
            String sub1 = sb1.substring(0, sb1.length() - 1);
            insertSql = String.format(insertSql, sub, sub1);
            db.execSQL(insertSql, colValues);
            db.setTransactionSuccessful();
            return true;

        } catch (Exception e) {
            LogUtil.e(TAG, e);
            return false;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 多条数据添加
     *
     * 注意：db.beginTransaction(); 与 db.endTransaction(); 要成对出现
     *
     * @param cb
     */
    public void add(List<District> cb) {
        SQLiteDatabase db = ADBDBHelper.getInstance().getWritableDatabase();
        db.beginTransaction();
        try {
            // Each add opens a nested transaction. If one fails, it is not marked successful, so
            // Android rolls back the whole outer transaction even though the loop goes on.
            for (District collectBussiness : cb) {
                add(collectBussiness);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e(TAG, e);
            return;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 删除branchCode为id的记录
     * @param id
     * @return
     */
    public int delete(String id) {
        SQLiteDatabase db = ADBDBHelper.getInstance().getWritableDatabase();

        // Returns the number of rows removed, which is zero when none match.
        int c = db.delete(Table.TABLE_NAME, "branchCode=?", new String[] { id });
        return c;
    }
    
    public int deleteTable() {
        SQLiteDatabase db = ADBDBHelper.getInstance().getWritableDatabase();

        // A null where clause deletes every row and returns their count.
        int c = db.delete(Table.TABLE_NAME, null, null);
        return c;
    }

    /**
     * 查询所有省市区县数据
     * @return
     * List<District>，无数据时为null
     */
    public List<District> queryAll() {
        SQLiteDatabase db = ADBDBHelper.getInstance().getReadableDatabase();
        Cursor c = db.rawQuery("select * from " + Table.TABLE_NAME, null);
        // Null when the table is empty.
        List<District> l = cursorToEntityList(c);
        return l;
    }

    public List<District> getAllProvinces() {
        // Uses the static handle and orders provinces by disOrder, which is an integer column, so
        // the order is numeric.
        Cursor c = db.rawQuery(SQL_SEL_ALL_PROVINCE, null);

        List<District> list;
        if (c == null) {
            list = new ArrayList<District>();
        } else {
            // The list is null when no provinces exist, because cursorToEntityList returns null
            // for an empty cursor.
            list = cursorToEntityList(c);
            c.close();
        }
        return list;
    }


    public List<District> queryChildsById(String id) {
        SQLiteDatabase db = ADBDBHelper.getInstance().getReadableDatabase();
        // Children are rows whose parentCode equals the given code. The result is null when there
        // are none.
        Cursor c = db.rawQuery("select * from " + Table.TABLE_NAME + " where parentCode=?",
                new String[] { id });
        List<District> l = cursorToEntityList(c);
        return l;
    }



    public District queryById(String branchCode) {
        SQLiteDatabase db = ADBDBHelper.getInstance().getReadableDatabase();
        Cursor c = db.rawQuery("select * from " + Table.TABLE_NAME + " where branchCode=?",
                new String[] { branchCode });

        District district;
        if (c == null) {
            district = null;
        } else {
            district = null;
            // Only the first matching row is read; add's delete-then-insert keeps branchCode
            // unique.
            if (c.getCount() > 0) {
                c.moveToFirst();

                district = cursorToEntity(c);
            }
            c.close();
        }
        return district;
    }

    public List<District> cursorToEntityList(Cursor c) {
        List<District> l;
        if (c == null) {
            l = null;
        } else {
            l = null;
            if (c.getCount() > 0) {
                // Sized from the row count. A fresh cursor sits before the first row, so the first
                // moveToNext lands on it.
                l = new ArrayList<District>(c.getCount());
                while (c.moveToNext()) {
                    l.add(cursorToEntity(c));
                }
            }
            c.close();
        }
        return l;
    }

    private District cursorToEntity(Cursor c) {
        JSONObject jso = new JSONObject();
        try {
            for (int j = 0; j < Table.TABLE_COLUNMS.length; j++) {
                String k = Table.TABLE_COLUNMS[j];
                // Every column is read as a string, so disOrder reaches the JSON as text before
                // Gson maps it back.
                String v = c.getString(c.getColumnIndex(k));
                jso.put(k, v);
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, e);
        }

        // Gson ignores JSON keys that match no field in District.
        return new Gson().fromJson(jso.toString(), District.class);
    }

    public void closeDB() {
        // After this, getInstance reopens the static handle.
        if (db.isOpen()) {
            db.releaseReference();
            db.close();
            db = null;
        }
    }

    public static class Table {
        public static final String TABLE_NAME = "AdbDistrict";// 表名称
        /**
         * Column names in the order Gson emitted them. cursorToEntity reads columns by name, so
         * the order only shapes the create statement.
         */
        private static String[] TABLE_COLUNMS;
        /**
         * Holds a %s placeholder until the static initialiser fills in the column list.
         */
        public static String SQL_CREATE_TABLE = "create table " + TABLE_NAME + "(%s)";

        static {
            init();
        }

        private static void init() {
            try {
                // 初始化数据库表及字段
                District cb = new District();
                // Columns are the keys Gson writes for a freshly built District, so a field that
                // is null by default is left out of the table.
                JSONObject jso = new JSONObject(new Gson().toJson(cb));
                LogUtil.i(TAG, "省市区县表字段:" + jso.toString());
                Iterator<String> i = jso.keys();
                int len = jso.length();
                TABLE_COLUNMS = new String[len];
                String k;
                StringBuilder sb = new StringBuilder();
                for (int j = 0; i.hasNext(); j++) {
                    k = i.next();
                    TABLE_COLUNMS[j] = k;
                    // disOrder becomes an integer column so ordering is numeric, and every other
                    // column is varchar. Example: keys branchCode and disOrder give create table
                    // AdbDistrict(branchCode varchar,disOrder integer).
                    if(TABLE_COLUNMS[j].equals("disOrder"))
                        sb.append(TABLE_COLUNMS[j]).append(" integer,");
                    else sb.append(TABLE_COLUNMS[j]).append(" varchar,");
                }
                String sub = sb.substring(0, sb.length() - 1);
                SQL_CREATE_TABLE = String.format(SQL_CREATE_TABLE, sub);
                LogUtil.i(TAG, "省市区县表建表语句:" + SQL_CREATE_TABLE);

            } catch (JSONException e) {
                // On a JSON error the statement keeps its placeholder, so executing it in the
                // helper fails and createTables returns false.
                LogUtil.e(TAG, e);
            }
        }
    }
}
