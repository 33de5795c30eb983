/*
 * Rebuilds the app's local files from two bundled assets the first time a given app version runs,
 * unless LOCALMODE is on. The steps form a chain in which each step starts from the listener of
 * the step before it: delete the old local server files, copy base.zip out of the assets, unpack
 * it into ADB_PATH, copy adb.zip, then unpack that into ADB_PATH as well. Outcomes reach an
 * UpdateCallback, with entrance "1" on this first-run path. netWorkStatusHints is a separate
 * helper that shows the connection type in a toast.
 */
package com.tr.talrolor.common.update.service;

import android.app.Activity;
import android.content.Context;

import com.tr.talrolor.AppConfig;
import com.tr.talrolor.common.utils.AppUtils;
import com.tr.talrolor.common.utils.CompressStatus;
import com.tr.talrolor.common.utils.FileUtils;
import com.tr.talrolor.common.utils.NetUtils;
import com.tr.talrolor.common.utils.ToastUtils;
import com.tr.talrolor.common.utils.UnZipFile;
import com.tr.talrolor.utils.PrefUtils;

import java.io.File;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class UpdateService {

	/**
	 * All members are static, so the class is never instantiated.
	 */
	private UpdateService() {
	}

	private static final String START_HTTP = "http";
	/**
	 * ONE is the entrance code for the first-run chain; THREE equals the literal "3" that update
	 * passes when no unpacking is needed.
	 */
	public static final String ONE = "1";
	public static final String TWO = "2";
	public static final String THREE = "3";
	public static final String ZIPERROR = "ziperror";
	public static final String FIRST_COPY_ERROR = "10";

	/*
	 * 第一步 ：当前版本未解压过时，清除本地文件后从 assets 解压 base.zip
	 */
public static void update(final Activity context,UpdateCallback callback) {
	// 先更新base.zip 完成后再更新可运行包
	
	if (!PrefUtils.getInstance(context).getBoolean(
			"isUnZip_" + AppUtils.getVersionName(context), false) && !AppConfig.LOCALMODE) {
		// The flag is keyed by version name as isUnZip_<versionName>, so a new version name reads
		// false and runs the chain again. callback must be non-null here because it is called
		// directly.
		callback.fristCopyZipStart();
		firstDeleteLocalServerFile(context,callback);

		// The login flag is cleared once the chain has been started, so the user has to log in
		// again.
		PrefUtils.getInstance(context).setIsLogin(false);
	} else {
		// 无需解压
		callback.nonUpdate("3");
	}
}

/**
 * Both outcomes of the delete step go on to copying base.zip, so a failed delete does not stop the
 * chain; other states are ignored.
 */
private static void firstDeleteLocalServerFile(final Activity context,final UpdateCallback callback){
	UnZipFile unZip = new UnZipFile(new UnZipFile.OnFirstDeleteFileListener(){
		@Override
		public void onFirstDeleteFileState(int state) {
			switch (state) {
			case CompressStatus.FIRST_DELETE_FILE_ERROR:
				firstUnZipBase(context,callback);
				break;
			case CompressStatus.FIRST_DELETE_FILE_COMPLETED:
				firstUnZipBase(context,callback);
				break;
			default:
				break;
			}
		}
	});
	unZip.deleteLocalServerFile();
}

private static void firstUnZipBase(final Activity context,final UpdateCallback callback){
	// With a null callback a finished copy does nothing further, so the chain stops here.
	UnZipFile unZip = new UnZipFile(new UnZipFile.OnFirstUnZipFileListener() {
		@Override
		public void onFirstUnZipFileState(int state) {
			switch (state) {
			case CompressStatus.FIRST_COPY_COMPLETED:
				if (callback != null)
				unZipBase(context, new File(FileUtils.ZIP_BASE_PATH), callback,ONE);
				break;
			case CompressStatus.FIRST_COPY_ERROR:
				if (callback != null)
				callback.fristCopyZipError();
				break;
			default:
				break;
			}
		}
	});
	unZip.unZipFromAssets(context, FileUtils.ZIP_BASE_PATH, "base.zip");
}
	/*
	 * 第二步 ：解压 base.zip
	 * 
	 * 解压完成 开始 解压版本核心包
	 */
	public static void unZipBase(final Activity context, File zipFile, final UpdateCallback callback, final String entrance) {
		// Only COMPLETED and ZIP_ERROR are handled; entrance matters only for the error report,
		// because success always moves on to the bundled adb.zip.
		UnZipFile unZip = new UnZipFile(new UnZipFile.OnUnZipFileListener() {
			@Override
			public void onUnZipFileState(int state, int totalRead) {
				switch (state) {
				case CompressStatus.COMPLETED:
					if (callback != null)
					firstUnZipAdb(context, callback);
					// 解压完成 开始 解压版本核心包
					break;
				case CompressStatus.ZIP_ERROR:
					if (callback != null)
					callback.unZipError(entrance);
					break;
				default:
					break;
				}
			}
		});
		unZip.unZip(zipFile.getAbsolutePath(), FileUtils.ADB_PATH);
	}
	
/**
 * Same pattern as the base.zip copy: a successful copy leads to unZipAdb with entrance ONE, and a
 * failed one to fristCopyZipError.
 */
private static void firstUnZipAdb(final Activity context,final UpdateCallback callback){
	UnZipFile unZip = new UnZipFile(new UnZipFile.OnFirstUnZipFileListener() {
		@Override
		public void onFirstUnZipFileState(int state) {
			switch (state) {
			case CompressStatus.FIRST_COPY_COMPLETED:
				if (callback != null)
				unZipAdb(context, new File(FileUtils.ZIP_ADB_PATH), callback,ONE);
				break;
			case CompressStatus.FIRST_COPY_ERROR:
				if (callback != null)
				callback.fristCopyZipError();
				break;
			default:
				break;
			}
		}
	});
	unZip.unZipFromAssets(context, FileUtils.ZIP_ADB_PATH, "adb.zip");
}

	/*
	 * 解压adb文件
	 */
	public static void unZipAdb(final Context context, File zipFile, final UpdateCallback callback, final String entrance) {
		// The final stage: unZipComplete here marks the end of the whole first-run chain. Both
		// archives unpack into the same ADB_PATH directory.
		UnZipFile unZip = new UnZipFile(new UnZipFile.OnUnZipFileListener() {
			@Override
			public void onUnZipFileState(int state, int totalRead) {
				switch (state) {
				case CompressStatus.START:
					if (callback != null)
					callback.unZipStart(entrance);
					break;
				case CompressStatus.COMPLETED:
					if (callback != null)
					callback.unZipComplete(entrance);
					break;
				case CompressStatus.ZIP_ERROR:
					if (callback != null)
					callback.unZipError(entrance);
					break;
				default:
					break;
				}
			}
		});
		unZip.unZip(zipFile.getAbsolutePath(), FileUtils.ADB_PATH);
	}

	/**
	 * Shows a toast only for Wi-Fi or mobile data; any other status, such as no network, shows
	 * nothing.
	 */
	public static void netWorkStatusHints(Context context) {
		int type = NetUtils.getNetStatus(context);
		if (NetUtils.NET_WIFI == type) {
			ToastUtils.showShort(context, R.string.zre_net_wifi);
		} else if (NetUtils.NET_MOBILE == type) {
			ToastUtils.showShort(context, R.string.zre_net_mobile);
		}
	}
}
