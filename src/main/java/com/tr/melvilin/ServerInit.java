/*
 * Copies the test flag and remote host from the application into static fields on init and sets a
 * fixed download host. It also keeps a static unzip flag, which starts false and is read and set
 * through static accessors.
 */
package com.tr.melvilin;

import android.app.Activity;

import com.tr.talrolor.MyApplication;

import java.io.File;

public class ServerInit {	
	private static boolean isTest=true;
	
	public static String  RemoteHost="";
	
	public static String  LoadDownHost="";
	
	private static boolean isUnzip = false;
					
	File wwwroot;
    private UpdateVersionUtils mUpdateVersionUtils = new UpdateVersionUtils();
    
    int port = 3000;
	
	public String updateZip = "broker.zip";

	public int RemotePost = 80;
	
	public int LoadDownPost = 80;

	/**
	 * One minute in milliseconds.
	 */
	private int CircleTime = 1000 * 60;
	
	private Activity mActivity=null;
	private MyApplication mApplication=null;
    /**
	 * init 初始化参数
	 * @param activity mainActivity
	 */
	public void init(Activity activity){
		mActivity=activity;
		
		mApplication=(MyApplication) mActivity.getApplication();
		
		isTest=mApplication.isTest();
		
		// Static, so the host is readable without an instance once init has run.
		RemoteHost=mApplication.getRemoteHost();
		
		LoadDownHost = "downloads.example";
		
		new FileCommController();

		final Thread Server_Run = new Thread(new Runnable() {
			@Override
			public void run() {
			}
		});
				
		Server_Run.start();			
	}
    
    public static boolean isUnzip() {
		return isUnzip;
	}

	public static void setUnzip(boolean isUnzip) {
		ServerInit.isUnzip = isUnzip;
	}
}
