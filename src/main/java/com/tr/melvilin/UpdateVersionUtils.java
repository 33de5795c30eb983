/*
 * Tracks static files to fetch, storing each file's state in a database table. SaveFilesToTables
 * records each listed path as -1. UpdateFilesToTables downloads every -1 path from a host into the
 * server root, marking it 0 before and 1 after. The delete methods remove rows by state. init sets
 * the server root and passes "-1,1" to the state cleanup, so it must run before any download.
 */
package com.tr.melvilin;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.tr.talrolor.AppConfig;
import com.tr.talrolor.MyApplication;
import com.tr.talrolor.db.DBManager;

import java.io.IOException;
import java.util.List;

import javax.crypto.spec.SecretKeySpec;

@SuppressLint("NewApi")
public class UpdateVersionUtils{
	private static MyApplication mApplication;
	private static String ServerPath = null;
	private static Activity mActivity = null;
	private static SecretKeySpec key_AES;

	/**
	 * init 初始化参数
	 * @param activity mainActivity
	 */
	public static void init(Activity activity){
		if(activity != null){
			mActivity=activity;
			mApplication=(MyApplication) mActivity.getApplication();
			ServerPath = mApplication.getServerPath();
			try {
				DeleteFilesToTables("-1,1");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * One row per line: a.js\nb.css records two paths; trailing newlines add nothing because split
	 * drops trailing empty strings, but a blank line between paths is saved as an empty path.
	 */
	public void SaveFilesToTables(String tmpFiles)throws IOException{
		DBManager db = new DBManager();	
		try{
			AppConfig.SystemOut("enter SaveFilesToTables");
			String[] tmpFile;
			tmpFile=tmpFiles.split("\n");
			int tmpFileNum=tmpFile.length,i;
			for(i=0;i<tmpFileNum;i++){
				db.saveStaticState(tmpFile[i],"-1");
			}
			db.closeDB();
		}catch(Exception e){
			e.printStackTrace();
			db.closeDB();
		}
	}

	/**
	 * update 更新
	 */
	public void UpdateFilesToTables(String Host)throws IOException{
		DBManager db = new DBManager();	
		List<String> Urls=null;
		String UrlInfo="";
		try{
			Urls = db.getStaticUrls("-1");
			if(Urls!=null){
				for(int i=0;i<Urls.size();i++){
					UrlInfo=Urls.get(i);
					db.saveStaticState(UrlInfo,"0");
					// Each path is fetched from Host/path and saved to the same relative path
					// under the server root, so images/a.png lands at ServerPath + images/a.png.
					String HostUrl = Host + "/" + UrlInfo;
					AppConfig.SystemOut("HostUrl:"+HostUrl);
					String SavePath = ServerPath + UrlInfo;
					AppConfig.SystemOut("SavePath:"+SavePath);
					Utils.download(HostUrl, SavePath);
					db.saveStaticState(Urls.get(i),"1");
				}
			}
			db.closeDB();
		}catch(Exception e){
			e.printStackTrace();
			// The failing path goes back to -1 and later paths were never touched, so the next
			// call retries from where this one stopped.
			if(UrlInfo != ""){
				db.saveStaticState(UrlInfo,"-1");
			}
			db.closeDB();
		}
	}
	
	public void DeleteFilesToTables(String Host,String state)throws IOException{
		DBManager db = new DBManager();	
		List<String> Urls=null;
		try{
			Urls = db.getStaticUrls(state);
			if(Urls!=null){
				for(int i=0;i<Urls.size();i++){
					String UrlInfo=Urls.get(i);
					// Removes each path listed under the given state, one row at a time.
					db.delStaticState(UrlInfo,state);
				}
			}else{
				db.closeDB();
				return;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		db.closeDB();
	}
	
	public static void DeleteFilesToTables(String state)throws IOException{
		DBManager db = new DBManager();	
		try{
			db.delStaticState(state);
			db.closeDB();
		}catch(Exception e){
			e.printStackTrace();
			db.closeDB();
		}
	}
}
