/*
 * Runs SQL against one database handle kept in static fields, so every DBManager instance shares
 * it, and init must run before any instance method is used. Callers pass raw SQL or table-name
 * pieces. Results come back as JSON strings, Object arrays or lists, and most read methods catch
 * failures and return null, 0 or false. Cached server responses are keyed by the current user's
 * mobile number, read through PrefUtils. closeDB(true) closes the shared handle for all instances.
 */
package com.tr.talrolor.db;

import android.app.Activity;
import android.database.Cursor;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tr.talrolor.AppConfig;
import com.tr.talrolor.MyApplication;
import com.tr.talrolor.common.dto.VersionDto;
import com.tr.talrolor.common.entity.SyncData;
import com.tr.talrolor.common.entity.UserInfo;
import com.tr.talrolor.common.utils.AppUtils;
import com.tr.talrolor.common.utils.LogUtils;
import com.tr.talrolor.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.sqlite.database.sqlite.SQLiteDatabase;

public class DBManager {
    /**
     * Static on purpose: init fills these once and every instance method reads them.
     */
    private static DBHelper helper = null;
    private static Activity mActivity;
    private static MyApplication appContext;
    private static SQLiteDatabase db = null;

    /**
     * Opens the writable database once and, on the app's first start, seeds it from a bundled SQL
     * script. The script's success is only logged, so a failed seed does not stop startup.
     */
    public static void init(Activity activity) {
        mActivity = activity;
        appContext = ((MyApplication) mActivity.getApplication());

        helper = new DBHelper(appContext);
        db = helper.getWritableDatabase();

        if (AppUtils.isFirstStart(mActivity)){
            String fileName = "base_release.sql";
            boolean res = DbUtil.executeAssetsSQL(activity, db, "widget/" + fileName);
            LogUtils.i("离线文件初始化：" + res);
        }
    }

    /**
     * Does nothing; the static closeDB(boolean) is the one that actually closes the handle.
     */
    public void closeDB() {

    }

    /**
     * Exceptions are logged and swallowed, so the caller cannot tell whether the statement ran.
     */
    public void DbExecSQL(String SqlCode) {
        AppConfig.SystemOut("DbExecSQL:" + SqlCode);
        try {
            db.execSQL(SqlCode);
        } catch (Exception e) {
            e.printStackTrace();
            AppConfig.SystemOut("执行sql失败:" + SqlCode);
        }
    }

    /**
     * Returns only the first row, as a JSON object keyed by column name with every value read as a
     * string. For example, a row with verNo 5 gives {"verNo":"5"}. It returns null both when there
     * are no rows and on any error. If two columns share a name, the later one overwrites the
     * earlier.
     */
    public String DbExecQuery(String SqlCode) {
        String s = null;
        JSONObject bqInfo = new JSONObject();
        try {
            LogUtils.i("DbExecQuery SqlCode=" + SqlCode);
            Cursor c = db.rawQuery(SqlCode, null);
            // On a fresh cursor the first moveToNext moves to row one, so false here means the
            // result set is empty.
            if (!c.moveToNext()) {
                AppConfig.SystemOut("没有查询到记录:" + SqlCode);
                c.close();
                return s;
            }

            int leng = c.getColumnCount();
            for (int i = 0; i < leng; i++) {
                String columnName = c.getColumnName(i);
                bqInfo.put(columnName, c.getString(i));
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
            return s;
        }
        s = bqInfo.toString();
        return s;
    }

    /**
     * A statement containing ';' is split and each part runs separately, with no transaction. If
     * part two of three fails, part one stays applied and the method returns false. A ';' inside
     * quotes still takes this path, but splitSql keeps it inside its statement.
     */
    public boolean DbExecUpdate(String SqlCode) {
        boolean flag = false;
        try {
            if (SqlCode.contains(";")){
                List<String> sqls = splitSql(SqlCode);
                for (String sql : sqls){
                    db.execSQL(sql);
                }
            }else {
                db.execSQL(SqlCode);
            }

            flag = true;
            Log.e("base", flag + "");
        } catch (Exception e) {
            Log.e("db-error", e.toString());
        }
        return flag;
    }

    /**
     * 批量增删改
     */
    public boolean DbExecBatchUpdate(String sqlall) {
        boolean flag = false;
        Gson gson = new Gson();
        List<String> sqls = gson.fromJson(sqlall, new TypeToken<List<String>>(){}.getType());
        if (null == sqls){
            return flag;
        }
        db.beginTransaction();
        try {
            for (int i=0; i<sqls.size(); i++){
                db.execSQL(sqls.get(i));
            }
            // Only marking success before endTransaction commits; any exception skips this line,
            // and the finally block then rolls everything back.
            db.setTransactionSuccessful();
            flag = true;
            Log.e("base", flag + "");
        } catch (Exception e) {
            Log.e("db-error", e.toString());
        } finally {
            db.endTransaction();
        }
        return flag;
    }

    /**
     * Splits on ';' characters that are outside single or double quotes, and drops pieces that are
     * only whitespace. Pieces are not trimmed. For example, "a='x;y'; b" gives ["a='x;y'", " b"],
     * and "a; ;" gives ["a"].
     */
    public static List<String> splitSql(String sql) {
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        char quote = 0;
        for (int i = 0; i < sql.length(); i++) {
            char ch = sql.charAt(i);
            // A quote closes only on the same character that opened it, so a double quote inside
            // '...' does not end the quoted run. A doubled '' toggles twice, so the quote state
            // stays balanced.
            if (quote == 0 && (ch == '\'' || ch == '"')) {
                quote = ch;
            } else if (ch == quote) {
                quote = 0;
            }
            if (ch == ';' && quote == 0) {
                if (sb.toString().trim().length() > 0) parts.add(sb.toString());
                sb.setLength(0);
            } else {
                sb.append(ch);
            }
        }
        if (sb.toString().trim().length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Returns every row as {"len":n,"set":[{col:value,...},...]} with string values. Unlike
     * DbExecQuery, zero rows gives {"len":0,"set":[]}, and null means only that an error occurred.
     */
    public String DbExecQueryAll(String SqlCode) {
        String s = null;
        JSONObject result = new JSONObject();
        JSONArray resultSet = new JSONArray();
        try {
            LogUtils.i("DbExecQuery SqlCode=" + SqlCode);
            Cursor c = db.rawQuery(SqlCode, null);
            int resultLen = 0;
            while (c.moveToNext()){
                int leng = c.getColumnCount();
                JSONObject bqInfo = new JSONObject();
                for (int i = 0; i < leng; i++) {
                    String columnName = c.getColumnName(i);
                    bqInfo.put(columnName, c.getString(i));
                }
                resultSet.put(bqInfo);
                resultLen++;
            }

            result.put("len", resultLen);
            result.put("set", resultSet);
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
            return s;
        }
        s = result.toString();
        return s;
    }

    /**
     * 保存本地数据
     */
    public void savServerInfo(String ServName, String ServCode, String Params, String UpdateTime, String Content) {
        LogUtils.i("saveServerInfo Server=" + ServName + " ServCode=" + ServCode);
        // 使用账号存放离线缓存
        UserInfo userInfo = PrefUtils.getInstance(mActivity).getUserInfo();
        String mobile = "";
        if(userInfo != null && userInfo.getMobile() != null) {
            mobile = userInfo.getMobile();
        }

        db.execSQL("REPLACE INTO LocalServerInfo VALUES(?, ?, ?, ?, ?, ?)",
                new Object[]{mobile, ServName, ServCode, Params, UpdateTime, Content});
    }

    /**
     * Removes every cached row for this service name, across all codes and accounts.
     */
    public void delServerInfoAll(String ServName) {
        LogUtils.i("deleteServerInfoAll ServName=" + ServName);
        db.execSQL("delete from LocalServerInfo where ServName=?",
                new Object[]{ServName});
    }

    /**
     * Clears the whole cache table for all accounts.
     */
    public void delServerInfos() {
        LogUtils.i("deleteServerInfos");
        db.execSQL("delete from LocalServerInfo",
                new Object[]{});
    }

    /**
     * Params must match exactly; Account is not filtered, so a matching row is deleted whichever
     * user saved it.
     */
    public void delServerInfoWithParams(String ServName, String ServCode, String Params){
        LogUtils.i("deleteServerInfo with ServName="+ServName+" ServCode="+ServCode);
        db.execSQL("delete from LocalServerInfo where ServName=? and ServCode=? and Params=?",
                new Object[]{ServName, ServCode, Params});
    }

    /**
     * Returns a three-slot array with [0] UpdateTime and [1] Content; slot [2] is always left
     * null. The lookup adds the current user's mobile, so rows saved under another account or
     * under "" for no user are not returned. It returns null when nothing matches or on any error.
     */
    public Object[] getServerInfo(String ServName, String ServCode, String Params, String UpdateTime) {
        LogUtils.i("getServerInfo ServName="+ServName+" ServCode:"+ServCode);
        Object[] bqServerInfo = new Object[3];
        try {
            // 使用账号取离线缓存
            UserInfo userInfo = PrefUtils.getInstance(mActivity).getUserInfo();
            String mobile = "";
            if(userInfo != null && userInfo.getMobile() != null) {
                mobile = userInfo.getMobile();
            }

            Cursor c = db.rawQuery(
                    "SELECT UpdateTime,Content FROM LocalServerInfo where Account=? and ServName=? and ServCode=? and Params=?",
                    new String[] { mobile, ServName, ServCode, Params });
            if (c.moveToNext()) {
                // getColumnIndex looks up columns by name, so the order in the SELECT list does
                // not matter here.
                bqServerInfo[0] = c.getString(c.getColumnIndex("UpdateTime"));
                bqServerInfo[1] = c.getString(c.getColumnIndex("Content"));
                AppConfig.SystemOut("UpdateTime:" + bqServerInfo[0]);
                AppConfig.SystemOut("Content:" + bqServerInfo[1]);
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
     * Same shape as getServerInfo: [0] holds UpdateTime as a string and [1] holds leval as an
     * Integer. It returns null when there is no row or on error.
     */
    public Object[] getServerCache(String ServName, String ServCode) {
        Object[] bqServerInfo = new Object[3];
        try {
            Cursor c = db.rawQuery(
                    "SELECT UpdateTime,leval FROM ServerSaveLevel where ServName=? and ServCode=?",
                    new String[] { ServName, ServCode });
            if (c.moveToNext()) {
                bqServerInfo[0] = c.getString(c.getColumnIndex("UpdateTime"));
                bqServerInfo[1] = c.getInt(c.getColumnIndex("leval"));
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
     * level arrives as text but goes into an INTEGER column, so SQLite's type affinity stores
     * numeric text like "2" as the integer 2.
     */
    public void saveServerCache(String ServName, String ServCode,
                                       String UpdateTime, String level) {
        db.execSQL("REPLACE INTO ServerSaveLevel VALUES(?,?,?,?)",
                new Object[] { ServName, ServCode, UpdateTime, level });
    }


    /**
     * States is pasted into IN (...) as written, so it must be a SQL list such as "0,1". It
     * returns null rather than an empty list when no URL matches.
     */
    public List<String> getStaticUrls(String States) {
        List<String> StaticList = new ArrayList<String>();
        try {
            Cursor c = db.rawQuery(
                    "SELECT url FROM StaticSaveState where state in (" + States + ")",
                    new String[] {});
            int loop = 0;
            while (c.moveToNext()) {
                StaticList.add(c.getString(c.getColumnIndex("url")));
                loop++;
            }
            c.close();
            if (loop == 0) {
                StaticList = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            StaticList = null;
        }
        return StaticList;
    }


    /**
     * 获取同步数据列表
     */
    public List<SyncData> getSyncData(String regId) {
        List<SyncData> syncDatas = new ArrayList<SyncData>();
        try {
            Cursor c = db.rawQuery(
                    "SELECT * FROM syncData_" + regId,
                    new String[] {});
            int loop = 0;
            while (c.moveToNext()) {
                SyncData syncData = new SyncData();
                syncData.setData(c.getString(c.getColumnIndex("data")));
                syncData.setId(c.getString(c.getColumnIndex("id")));
                syncData.setTableName(c.getString(c.getColumnIndex("tableName")));
                syncData.setOp(c.getString(c.getColumnIndex("op")));
                syncData.setOpTime(c.getLong(c.getColumnIndex("opTime")));
                syncDatas.add(syncData);
                loop++;
            }
            c.close();
            if (loop == 0) {
                syncDatas = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            syncDatas = null;
        }
        return syncDatas;
    }

    /**
     * 获取模块id和版本号
     */
    public List<VersionDto.ModuleVersionsBean> getVersionsData() {
        List<VersionDto.ModuleVersionsBean> syncDatas = new ArrayList<VersionDto.ModuleVersionsBean>();
        try {
            Cursor c = db.rawQuery(
                    "SELECT * FROM versionManagement_" + PrefUtils.getInstance(appContext).getUserInfo().getTenantId(),
                    new String[] {});
            int loop = 0;
            while (c.moveToNext()) {
                VersionDto.ModuleVersionsBean versionEntity = new VersionDto.ModuleVersionsBean();
                versionEntity.setComId(c.getString(c.getColumnIndex("id")));
                versionEntity.setComVersion(c.getString(c.getColumnIndex("version")).replace("Vs:",""));

                syncDatas.add(versionEntity);
                loop++;
            }
            c.close();
            if (loop == 0) {
                syncDatas = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            syncDatas = null;
        }
        return syncDatas;
    }

    /**
     * Unlike the other list readers, this returns an empty list, never null, both when there are
     * no rows and on error.
     */
    public List<String> getIdsData(String table) {
        List<String> ids = new ArrayList<String>();
        try {
            Cursor c = db.rawQuery(
                    "SELECT * FROM " + table,
                    new String[] {});
            int loop = 0;
            while (c.moveToNext()) {
                ids.add(c.getString(c.getColumnIndex("id")));
                loop++;
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ids;
    }

    /**
     * Returns null when the URL has no row or the query fails, so callers must tell "no state"
     * apart from a stored 0.
     */
    public Integer getStaticState(String Url) {
        Integer integer = null;
        AppConfig.SystemOut("getStaticState Url:" + Url);
        try {
            Cursor c = db.rawQuery(
                    "SELECT state FROM StaticSaveState where url = ?",
                    new String[] { Url });
            if (c.moveToNext()) {
                integer = c.getInt(c.getColumnIndex("state"));
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return integer;
    }

    /**
     * The url is the primary key, so REPLACE keeps exactly one state per URL.
     */
    public void saveStaticState(String Url, String State) {
        db.execSQL("REPLACE INTO StaticSaveState VALUES(?,?)", new Object[] { Url, State });
    }

    /**
     * States is spliced into IN (...) like in getStaticUrls, while Url is bound as a parameter.
     */
    public void delStaticState(String Url, String States) {
        AppConfig.SystemOut("delStaticState Url=" + Url + " ServCode:"
                + States);
        db.execSQL("delete from StaticSaveState where url=? and state in ("
                + States + ")", new Object[] { Url });
    }

    /**
     * Recreates the helper or handle when those static fields are null, which still needs
     * appContext from init.
     */
    public void delStaticState(String States) {
        AppConfig.SystemOut("delStaticState ServCode:" + States);
        if (helper == null) {
            helper = new DBHelper(appContext);
        }
        if (db == null) {
            db = helper.getWritableDatabase();
        }
        db.execSQL("delete from StaticSaveState where state in ("
                + States + ")");
    }

    /**
     * Returns true only when execSQL throws nothing; any exception becomes false.
     */
    public boolean execSiMSQL(String sql) {
        boolean z = true;
        try {
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
            z = false;
        }
        return z;
    }

    public boolean execSiMSQL(String sql, Object[] bindArgs) {
        boolean z = true;
        try {
            db.execSQL(sql, bindArgs);
        } catch (Exception e) {
            e.printStackTrace();
            z = false;
        }
        return z;
    }

    /**
     * 更新store版本
     */
    public void updateVersion(int verNo) {
        LogUtils.i("updateVersion====" + verNo);
        db.execSQL("delete from Version");
        db.execSQL("replace into Version values (" + verNo + ")");
    }

    /**
     * 获取store版本
     */
    public int getVersionNo() {
        LogUtils.i("getVersionNo====");
        int i = 0;
        try {
            Cursor c = db.rawQuery("SELECT verNo FROM Version", null);
            if (c.moveToNext()) {
                i = c.getInt(c.getColumnIndex("verNo"));
                c.close();
            } else {
                c.close();
                i = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }

    /**
     * 清空表
     */
    public void clearTable() {
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type ='table' AND name != 'sqlite_sequence'",null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                db.execSQL("DELETE FROM " + cursor.getString(0) + " WHERE 1=1");
                AppConfig.SystemOut("清空表数据 = " + cursor.getString(0));
            }
        }
        if(cursor != null) {
            cursor.close();
        }
    }

    /**
     * Closes only when passed true. It closes both the shared handle and the helper, so every
     * instance loses access until init runs again.
     */
    public static void closeDB(boolean closeSign) {
        if (closeSign) {
            db.close();
            helper.close();
        }
    }
}
