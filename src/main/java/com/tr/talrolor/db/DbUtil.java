/*
 * Runs SQL scripts against SQLite and deletes script files from a directory. Both executors read
 * line by line and append each line to a buffer with no separator between lines. When a line marks
 * the end of a statement, they strip every semicolon from the buffer, execute it and start a new
 * one. executeSql reads a file on disk and runs each statement through a new DBManager that it
 * closes straight after. executeAssetsSQL reads an app asset and runs statements on the database
 * the caller passes in. deleteSql removes .sql files from a directory.
 */
package com.tr.talrolor.db;

import android.content.Context;
import android.util.Log;

import com.tr.talrolor.AppConfig;
import com.tr.talrolor.common.utils.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.sqlite.database.sqlite.SQLiteDatabase;

public class DbUtil {
    public Context mContext;

    public DbUtil(Context context) {
        this.mContext = context;
    }

    /**
     * 删除需要执行的sql文件
     *
     * @return
     */
    public static boolean deleteSql(String strPath) {
        // Each deletion attempt overwrites flag, so the result reflects only the last .sql file
        // tried. For example, if a.sql is deleted and then b.sql fails, the method returns false.
        // A directory with no .sql files also returns false.
        boolean flag = false;
        File dir = new File(strPath);
        // listFiles returns null when the path is not a directory or cannot be listed, and in that
        // case the method returns false at once.
        File[] curFile = dir.listFiles();
        if (curFile == null) {
            return flag;
        }
        LogUtils.i("文件数量！" + curFile.length);
        for (int i = 0; i < curFile.length; i++) {
            // Only an all-lowercase or all-uppercase extension matches, so a file named x.Sql is
            // left in place.
            if (curFile[i].toString().endsWith(".sql") || curFile[i].toString().endsWith(".SQL")) {
                boolean fiSucceed = curFile[i].delete();
                if (fiSucceed) {
                    flag = true;
                    LogUtils.i("sql文件删除成功！");
                    // The directory is listed again after each successful delete only to log how
                    // many files remain.
                    File dirSucceed = new File(strPath);
                    File[] eileSucceed = dirSucceed.listFiles();
                    LogUtils.i("文件数量！" + eileSucceed.length);
                } else {
                    flag = false;
                    LogUtils.i("sql文件删除失败！");
                }
            }
        }
        return flag;
    }


    /**
     * 执行sql文件
     *
     * @return
     */
    public static boolean executeSql(String strPath) {
        boolean flag = false;
        File rootdir1 = new File(strPath);
        // A path that does not exist counts as success and nothing is executed.
        if (!rootdir1.exists()) {
            flag = true;
            LogUtils.i(strPath);
        } else {
            BufferedReader br = null;
            try {
                File file = new File(strPath);
                FileInputStream fis = new FileInputStream(file);
                br = new BufferedReader(new InputStreamReader(fis));
                String line = null;
                String sql = "";
                while ((line = br.readLine()) != null) {
                    sql = sql + line;
                    // Any line that contains a semicolon ends the statement, even when the
                    // semicolon is mid-line. The asset variant below instead requires the trimmed
                    // line to end with one.
                    if (line.trim().contains(";")) {
                        DBManager dbm = new DBManager();
                        // replace removes every semicolon in the statement, including any inside
                        // string literals.
                        dbm.execSiMSQL(sql.replace(";", ""));
                        LogUtils.i("执行sql语句：" + sql.replace(";", ""));
                        dbm.closeDB();
                        sql = "";
                    }
                }
                // This is reached only if the whole file was read. After an IOException the result
                // is false, but statements that already ran stay applied.
                flag = true;
            } catch (IOException e) {
                Log.e("db-error", e.toString());
            } finally {
                try {
                    if (br != null) {
                        br.close();
                    }
                } catch (IOException e) {
                    Log.e("db-error", e.toString());
                }
            }
        }
        return flag;
    }

    /**
     * 执行sql文件
     */
    public static boolean executeAssetsSQL(Context ctx, SQLiteDatabase db, String SQLFile) {
        boolean flag = false;
        BufferedReader br = null;
        try {
            // InputStreamReader is given no charset, so the asset is decoded with the platform
            // default.
            br = new BufferedReader(new InputStreamReader(ctx
                    .getAssets().open(SQLFile)));
            AppConfig.SystemOut("路径:" + SQLFile);
            String line = "";
            String sql = "";
            while ((line = br.readLine()) != null) {
                sql = sql + line;
                if (line.trim().endsWith(";")) {
                    // The caller owns db. This method never opens or closes it and does not wrap
                    // the statements in a transaction.
                    db.execSQL(sql.replace(";", ""));
                    sql = "";
                }
            }
            flag = true;
        } catch (IOException e) {
            LogUtils.e("db-error", e.toString());
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                LogUtils.e("db-error", e.toString());
            }
        }
        return flag;
    }

}
