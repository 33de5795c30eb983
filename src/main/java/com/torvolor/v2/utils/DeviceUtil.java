/*
 * Static helpers that read device identity, SIM and cell data, display metrics, storage paths, CPU
 * core count and window content heights. Most telephony getters share the TelephonyManager in tm,
 * which is fetched from the application instance when the class loads, so
 * MyApplication.getInstance() must already return a live application before this class is first
 * touched. getUUID fetches its own manager from the context it is given. Many getters log the
 * value they read under TAG before returning it.
 */
package com.torvolor.v2.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.torvolor.v2.MyApplication;

import java.io.File;
import java.io.FileFilter;
import java.util.UUID;
import java.util.regex.Pattern;

public final class DeviceUtil {
	/**
	 * Shared by hasSimCard, getIMEI, getMobileNum, getIMSI, getCellId and getLac.
	 */
	public final static TelephonyManager tm = (TelephonyManager) MyApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE); 
	/**
	 * Returns an unique id for this phone as a String object.
	 * 
	 * @param context
	 *            context
	 * @return an unique id for this phone.
	 */
	public static String getUUID(Context context) {
		final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		final String tmDevice, tmSerial, androidId;
		// Prefixing "" turns a null result into the text "null", so the hashCode calls below
		// cannot throw on a missing value.
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = "" + Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);

		// The Android ID hash forms the high 64 bits. The low 64 bits put the device id hash in
		// their upper half and OR the SIM serial hash into the lower half. Because the int serial
		// hash is sign-extended to long first, a negative serial hash sets all of the upper half
		// to ones.
		final UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		final String uniqueId = deviceUuid.toString();

		return uniqueId;
	}
	/**
	 * 判断SIM卡是否存在
	 */
	public final static boolean hasSimCard() {
		// Both the absent and the unknown state count as no card. Every other state, such as ready
		// or PIN-locked, counts as a card being present.
		return TelephonyManager.SIM_STATE_ABSENT != tm.getSimState() && TelephonyManager.SIM_STATE_UNKNOWN != tm.getSimState();
	}

	/**
	 * 获取系统SDK版本
	 */
	public final static String getOS_SDK() {
		// This is the string form of the API level, while getOS_SDKINT returns the same level as
		// an int.
		String SDkVersion = android.os.Build.VERSION.SDK;
		LogUtil.i(TAG, "VERSION.SDK->:" + SDkVersion);
		return SDkVersion;
	}

	public final static int getOS_SDKINT() {
		int SDkVersion = android.os.Build.VERSION.SDK_INT;
		LogUtil.i(TAG, "VERSION.SDK_INT->:" + SDkVersion);
		return SDkVersion;
	}

	/**
	 * 获取IMEI
	 */
	public final static String getIMEI() {
		String imei = tm.getDeviceId();
		LogUtil.e(TAG, "IMEI->:" + imei);
		// An id of 15 or more characters is cut to its first 15. A shorter id is kept only on a
		// CDMA phone when it is exactly 14 characters long. Every other case, including a null id,
		// returns an empty string.
		if (!TextUtils.isEmpty(imei) && imei.length() >= 15) {
			imei = imei.substring(0, 15);
		} else {
			if (TelephonyManager.PHONE_TYPE_CDMA == tm.getPhoneType()) {
				if (imei == null || imei.length() != 14) {
					imei = "";
				}
			} else {
				imei = "";
			}
		}
		
		return imei;
	}

	/**
	 * 获取手机号码
	 */
	public final static String getMobileNum() {
		String mobileNum = tm.getLine1Number();
		LogUtil.i(TAG, "mobileNum->:" + mobileNum);
		return mobileNum;
	}

	/**
	 * 获取IMSI
	 */
	public final static String getIMSI() {
		String imsi = tm.getSubscriberId();
		LogUtil.i(TAG, "IMSI->:" + imsi);
		return imsi;
	}

	/**
	 * 获取MNC
	 */
	public final static String getMNC() {
		String imsi = getIMSI();
		String mnc = null;
		if (!TextUtils.isEmpty(imsi)) {
			// The MNC is read from IMSI indexes 3 and 4, just after the three-digit country code:
			// an IMSI starting 12345 gives "45".
			mnc = imsi.substring(3, 5);
		}
		LogUtil.i(TAG, "MNC->:" + mnc);
		return mnc;
	}

	/**
	 * 基站id
	 */
	public final static int getCellId() {
		CellLocation cellLoction = tm.getCellLocation();
		// The value stays -1 when the location is null or is neither a GSM nor a CDMA location.
		// For CDMA, the base station id is returned as the cell id.
		int cellid = -1;
		if (cellLoction instanceof GsmCellLocation) {
			GsmCellLocation cell = (GsmCellLocation) cellLoction;
			if (null != cell) {
				cellid = cell.getCid();
			}
		} else if (cellLoction instanceof CdmaCellLocation) {
			CdmaCellLocation cdmaCell = (CdmaCellLocation) cellLoction;
			if (null != cdmaCell) {
				cellid = cdmaCell.getBaseStationId();
			}
		}
		LogUtil.i(TAG, "CELLID->:" + cellid);
		return cellid;
	}

	/**
	 * LAC
	 */
	public final static int getLac() {
		CellLocation cellLoction = tm.getCellLocation();
		// For CDMA, the network id is returned in place of the GSM location area code, and -1
		// means neither type matched.
		int lac = -1;
		if (cellLoction instanceof GsmCellLocation) {
			GsmCellLocation cell = (GsmCellLocation) cellLoction;
			if (null != cell) {
				lac = cell.getLac();
			}
		} else if (cellLoction instanceof CdmaCellLocation) {
			CdmaCellLocation cdmaCell = (CdmaCellLocation) cellLoction;
			if (null != cdmaCell) {
				lac = cdmaCell.getNetworkId();
			}
		}
		LogUtil.i(TAG, "LAC->:" + lac);
		return lac;
	}

	@SuppressWarnings("deprecation")
	public final static String getUA(Context context) {
		// A throwaway WebView is created only to read its default user-agent string and is
		// destroyed right after.
		WebView view = new WebView(context);
		view.layout(0, 0, 0, 0);
		WebSettings settings = view.getSettings();
		String ua = settings.getUserAgentString();
		view.destroy();
		LogUtil.i(TAG, "UA->:" + ua);
		return ua;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public final static void openHardwareAccelerated(Activity act) {
		// The check is strictly greater than 11, so API level 11 itself does not get the
		// hardware-acceleration flag.
		if (Build.VERSION.SDK_INT > 11) {
			/* 开启硬件加速 */
			act.getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
					android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
	}

	public final static int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}
	
	public final static int getScreenWidth() {
		DisplayMetrics dm = MyApplication.getInstance().getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	public final static int getScreenHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}
	
	public final static int getScreenHeight() {
		DisplayMetrics dm = MyApplication.getInstance().getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	public final static int getScreenDensityDpi(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.densityDpi;
	}

	public final static float getScreenDensity(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.density;
	}

	public final static DisplayMetrics getDisplayMetrics(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm;
	}

	public static boolean isExitsSdcard() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else
			return false;
	}

	static String getString(Context context, int resId) {
		return context.getResources().getString(resId);
	}
	
	public static String getSDPath(){ 
		// Only the mounted state counts as usable external storage. Otherwise the path falls back
		// to a cache folder under the system root directory.
		boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED); 
		String path =""; 
		if(sdCardExist)   
		{                               
			path = Environment.getExternalStorageDirectory().toString();   
		} else {
			path = Environment.getRootDirectory() + "/cache"; 
		}
		return path; 
	} 
	/** 
	 * Gets the number of cores available in this device, across all processors. 
	 * Requires: Ability to peruse the filesystem at "/sys/devices/system/cpu" 
	 * @return The number of cores, or 1 if failed to get result 
	 */
	public static int getNumCores() {
		// Private Class to display only CPU devices in the directory listing
		class CpuFilter implements FileFilter { 
			@Override 
			public boolean accept(File pathname) { 
				// Check if filename is "cpu", followed by a single digit number 
				if(Pattern.matches("cpu[0-9]", pathname.getName())) {
					return true; 
				}
				return false; 
			} 
		}  
		try {
			// Get directory containing CPU info
			File dir = new File("/sys/devices/system/cpu/");
			// Filter to only list the devices we care about 
			File[] files = dir.listFiles(new CpuFilter());
			// Return the number of cores (virtual CPU devices)
			return files.length; 
		} catch(Exception e) { 
			// Default to return 1 core 
			return 1; 
		} 
	}
	
	
	/***
	 * 获得设备的型号
	 */
	public static String getDeviceModel()
	{
		return Build.MODEL;
	}
	
	/***
	 * 获得内容区域的大小
	 */
	public static int getAppContentHeihgt(Activity a)
    {
		Rect  rect = new Rect();
		// With a null activity the rect stays empty, so the method returns 0.
		if(null != a) {
			// The visible display frame of the decor view is the part of the window left visible
			// by system bars and any soft keyboard, so its height shrinks when those overlap it.
			a.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		}
		return rect.height();
    }
	
	/***
	 * 获得内容区域的大小
	 */
	public static int getContentHeihgt(Activity a)
    {
		Rect  rect = new Rect();
		if(null != a) {
			// Takes the same visible-frame measurement through the android.R.id.content view
			// instead of the decor view.
			a.getWindow().findViewById(android.R.id.content).getWindowVisibleDisplayFrame(rect);
		}
		return rect.height();
    }
	
	/**
	 * 获取状态栏高度
	 * */
	public static int getStatusBarHeight(Context context){
	    int statusBarHeight = 0;
	    int resourceId = context.getResources()
	            .getIdentifier("status_bar_height", "dimen", "android");
	    if (resourceId > 0) {
	        statusBarHeight = context.getResources()
	                .getDimensionPixelSize(resourceId);
	    }
	    return statusBarHeight;
	}
	
	/**
	 * Used as the log tag by the getters above. It is read only when they are called, so declaring
	 * it last does not matter.
	 */
	public static final String TAG = DeviceUtil.class.getSimpleName();
}
