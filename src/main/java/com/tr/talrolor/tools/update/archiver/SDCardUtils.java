/*
 * Checks whether external storage has room for a file of a given size in bytes.
 */
package com.tr.talrolor.tools.update.archiver;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class SDCardUtils {
  /**
   * Free space is available blocks times block size, and fileSize must be strictly smaller; with
   * 4096-byte blocks and 1000 free blocks, a 4,096,000-byte file returns false. The long-valued
   * StatFs getters exist only from API 18, which is why the version branch is needed.
   */
  @TargetApi(18)
  public static boolean isCanWrite(long fileSize) {
    File path = Environment.getExternalStorageDirectory();
    StatFs stat = new StatFs(path.toString());
    long blocksize;
    long availbleblocks;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
      blocksize = stat.getBlockSizeLong();
      stat.getBlockCountLong();
      availbleblocks = stat.getAvailableBlocksLong();
    } else {
      blocksize = stat.getBlockSize();
      stat.getBlockCount();
      availbleblocks = stat.getAvailableBlocks();
    }
    if (fileSize < availbleblocks * blocksize) {
      return true;
    } else {
      return false;
    }
  }
}
