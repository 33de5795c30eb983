/*
 * Reports whether external storage has more free space than filesize bytes. Free space is the
 * available block count from StatFs multiplied by the block size; for example, 1000 blocks of 4096
 * bytes give 4096000 bytes.
 */
package com.tr.talrolor.common.utils;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class SDCardUtils {
	/**
	 * 指定路径下是否可以写入
	 * @param filesize
	 * @return
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public static boolean isCanWrite(long filesize){
		File sdcardDir = Environment.getExternalStorageDirectory();
		StatFs sf = new StatFs(sdcardDir.toString());
		long blockSize;
		long blockCount;
		long availCount;
		// The long getters exist from API 18. Older releases use the int getters, whose values are
		// widened into the long variables so the product cannot overflow.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
			blockSize = sf.getBlockSizeLong();
			blockCount = sf.getBlockCountLong();
			availCount = sf.getAvailableBlocksLong();
		} else {
			blockSize = sf.getBlockSize();
			blockCount = sf.getBlockCount();
			availCount = sf.getAvailableBlocks();
		}
		if (filesize < (availCount*blockSize)){
			return true;
		} else {
			return false;
		}
	}
}
