/*
 * Copies an asset file, extracts zip archives with zip4j and deletes the local server directory,
 * reporting each outcome as a CompressStatus code. The code is posted to a Handler, which passes
 * it to one of three listener interfaces. Each constructor sets only one listener and leaves the
 * other two null, so an instance should only run the methods whose codes go to that listener:
 * unZip and unZipFileWithProgress report to OnUnZipFileListener, unZipFromAssets to
 * OnFirstUnZipFileListener, and deleteLocalServerFile to OnFirstDeleteFileListener. Background
 * work runs on single-use executors or a separate thread. unZip and unZipFromAssets clear the
 * DEL_TEMP_PATH directory through deleteZip when they fail.
 */
package com.tr.talrolor.common.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.tr.talrolor.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.progress.ProgressMonitor;

public class UnZipFile {

    private static final String TAG = "unZipFile";
    /**
     * Exactly one of these three fields is non-null, depending on which constructor was used.
     */
    private OnUnZipFileListener listener;
    private OnFirstUnZipFileListener firstListener;
    private OnFirstDeleteFileListener firstDeleteFileListener;

    public UnZipFile(OnUnZipFileListener listener) {
        this.listener = listener;
    }

    public UnZipFile(OnFirstUnZipFileListener firstListener) {
        this.firstListener = firstListener;
    }

    public UnZipFile(OnFirstDeleteFileListener firstDeleteFileListener) {
        this.firstDeleteFileListener = firstDeleteFileListener;
    }

    /**
     * A Handler built without a Looper binds to the constructing thread's looper. The instance
     * must be created on a thread with one, and callbacks run there. Codes (CompressStatus): START,
     * COMPLETED (percent 100), ZIP_ERROR; FIRST_COPY_START, FIRST_COPY_COMPLETED, FIRST_COPY_ERROR;
     * FIRST_DELETE_FILE_COMPLETED, FIRST_DELETE_FILE_ERROR. Other codes are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each case calls the listener field for its group of codes, so that listener must
            // have been set by the constructor before a code of that group is sent.
            switch (msg.what) {
                case CompressStatus.FIRST_COPY_START:
                    firstListener.onFirstUnZipFileState(CompressStatus.FIRST_COPY_START);
                    break;
                case CompressStatus.FIRST_COPY_COMPLETED:
                    firstListener.onFirstUnZipFileState(CompressStatus.FIRST_COPY_COMPLETED);
                    break;
                case CompressStatus.FIRST_COPY_ERROR:
                    firstListener.onFirstUnZipFileState(CompressStatus.FIRST_COPY_ERROR);
                    break;
                case CompressStatus.FIRST_DELETE_FILE_COMPLETED:
                    firstDeleteFileListener.onFirstDeleteFileState(CompressStatus.FIRST_DELETE_FILE_COMPLETED);
                    break;
                case CompressStatus.FIRST_DELETE_FILE_ERROR:
                    firstDeleteFileListener.onFirstDeleteFileState(CompressStatus.FIRST_DELETE_FILE_ERROR);
                    break;
                case CompressStatus.START:
                    listener.onUnZipFileState(CompressStatus.START, 0);
                    break;
                case CompressStatus.COMPLETED:
                    listener.onUnZipFileState(CompressStatus.COMPLETED, 100);
                    break;
                case CompressStatus.ZIP_ERROR:
                    listener.onUnZipFileState(CompressStatus.ZIP_ERROR, 0);
                    break;
            }
        }
    };

    /**
     * 删除localServer下所有文件
     */
    public void deleteLocalServerFile() {
        // FIRST_DELETE_FILE_ERROR is also sent when the directory does not exist.
        File file = new File(FileUtils.DIR_PATH);
        if (file.exists()) {
            // Each call creates its own single-thread executor. shutdown lets that thread end
            // after its one task, and overlapping calls are not queued behind each other.
            ExecutorService executorService = Executors.newSingleThreadExecutor();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        // DIR_PATH itself is removed together with its contents, not only the
                        // contents.
                        deleteLocalFile(file);
                        // delete() results are not checked, so FIRST_DELETE_FILE_COMPLETED means no exception was
                        // thrown, not that everything was removed.
                        handler.sendEmptyMessage(CompressStatus.FIRST_DELETE_FILE_COMPLETED);
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(CompressStatus.FIRST_DELETE_FILE_ERROR);
                    }
                }
            };
            executorService.execute(runnable);
            executorService.shutdown();
        } else {
            handler.sendEmptyMessage(CompressStatus.FIRST_DELETE_FILE_ERROR);
        }
    }

    /**
     * Assets 解压
     *
     * @param context
     * @param path
     * @param localPath
     */
    public void unZipFromAssets(Context context, String path, String localPath) {
        // This method runs entirely on the caller's thread. If that is the Handler's looper
        // thread, the START and result callbacks are delivered only after the method returns.
        handler.sendEmptyMessage(CompressStatus.FIRST_COPY_START);
        try {
            LogUtils.i(path);
            // path is the destination file and localPath is the asset name under "widget" in the
            // assets. The bytes are copied as they are, and nothing is extracted here.
            File localFile = new File(path);
            // Creates any missing parent directories so that FileOutputStream can open path.
            createDir(localFile);
            if (localFile.getParentFile().exists()) {
                LogUtils.i("文件夹存在");
            }
            // The output is opened before the asset. If the asset is missing, the destination file
            // has already been created or truncated before the exception is thrown.
            try (OutputStream myOutput = new FileOutputStream(path);
                 InputStream myInput = context.getAssets().open("widget" + File.separator + localPath)) {
                byte[] buffer = new byte[1024];
                int length = myInput.read(buffer);
                while (length > 0) {
                    myOutput.write(buffer, 0, length);
                    length = myInput.read(buffer);
                }
                myOutput.flush();
                myInput.close();
                myOutput.close();
            }
            handler.sendEmptyMessage(CompressStatus.FIRST_COPY_COMPLETED);
        } catch (Exception e) {
            e.printStackTrace();
            // The whole DEL_TEMP_PATH directory is removed, not only the file at path. That only
            // cleans up the copy if path lies inside that directory.
            deleteZip();
            handler.sendEmptyMessage(CompressStatus.FIRST_COPY_ERROR);
        }

    }

    /**
     * 解压
     *
     * @param zipFile  解压前文件
     * @param filePath 解压后文件
     */
    public void unZip(final String zipFile, final String filePath) {
        // A new single-use executor runs the extraction off the caller's thread. START is sent
        // from inside the task.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(CompressStatus.START);
                try {
                    ZipFile zFile = new ZipFile(zipFile);
                    // Entry names in the archive are decoded as UTF-8.
                    zFile.setFileNameCharset("UTF-8");
                    if (!zFile.isValidZipFile()) {//检查文件是否损坏
                        handler.sendEmptyMessage(CompressStatus.ZIP_ERROR);
                        deleteZip();
                    } else {
                        File destDir = new File(filePath);
                        if (destDir.isDirectory() && !destDir.exists()) {
                            destDir.mkdir();
                        }
                        // runInThread is not set on this ZipFile, so extractAll blocks until every
                        // entry is written, and COMPLETED follows the finished extraction.
                        zFile.extractAll(filePath);
                        // The temp directory goes before COMPLETED, whose listener may copy the next zip into it.
                        deleteZip();
                        handler.sendEmptyMessage(CompressStatus.COMPLETED);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(CompressStatus.ZIP_ERROR);
                    deleteZip();
                }
            }
        };
        executorService.execute(runnable);
        executorService.shutdown();
    }

    /**
     * 删除旧版本文件
     *
     * @param file
     */
    private void deleteLocalFile(File file) throws Exception {
        // A missing path is skipped silently, unlike deleteFile, which logs it.
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteLocalFile(files[i]);
                }
                file.delete();
            }
        }
    }

    /**
     * Deleting DEL_TEMP_PATH removes both archives that live in it, ZIP_ADB_PATH and
     * ZIP_BASE_PATH.
     */
    private void deleteZip() {
        File file = new File(FileUtils.DEL_TEMP_PATH);
        deleteFile(file);
    }

    /**
     * 删除文件和下面的文件
     *
     * @param file
     */
    private void deleteFile(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
                file.delete();
            }
        } else {
            AppConfig.SystemOut("所删除的文件不存在");
        }
    }

    /**
     * 创建没有的文件夹
     *
     * @param file
     */
    private void createDir(File file) {

        // file must have a parent path. getParentFile returns null for a bare name such as
        // "a.zip".
        if (!file.getParentFile().exists()) { // 如果在指定文件夹里面文件夹不存在
            file.getParentFile().mkdirs(); //创建文件夹以及里面的文件夹
        }
    }

    /**
     * 解压文件 （带解压进度）
     *
     * @param zipFile
     * @param filePath
     */
    public void unZipFileWithProgress(final File zipFile, final String filePath) {
        // Validation runs on the caller's thread. An invalid or unreadable archive sends ZIP_ERROR and
        // returns with the zip left in place.
        ZipFile zFile;
        try {
            zFile = new ZipFile(zipFile);
            zFile.setFileNameCharset("UTF-8");
            if (!zFile.isValidZipFile()) {//检查文件是否损坏
                handler.sendEmptyMessage(CompressStatus.ZIP_ERROR);
                return;
            }
        } catch (ZipException e1) {
            e1.printStackTrace();
            handler.sendEmptyMessage(CompressStatus.ZIP_ERROR);
            return;
        }
        File destDir = new File(filePath);
        if (destDir.isDirectory() && !destDir.exists()) {
            destDir.mkdir();
        }
        // The monitor is taken before extraction starts so that the polling thread can follow this
        // ZipFile's progress.
        final ProgressMonitor progressMonitor = zFile.getProgressMonitor();
        // Polls without pausing, sending HANDLING with PERCENT in its data each pass, until
        // progress reaches 100 or extraction fails. On reaching 100 it sends COMPLETED and deletes
        // the source zip.
        final AtomicBoolean extractFailed = new AtomicBoolean(false);
        // The polling thread is started before extractAll. It may therefore read 0 percent a
        // number of times before extraction begins.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (handler != null) {
                        handler.sendEmptyMessage(CompressStatus.START);
                        int ready_percent;
                        do {
                            ready_percent = progressMonitor.getPercentDone();
                            Bundle b = new Bundle();
                            b.putInt(CompressStatus.PERCENT, ready_percent);
                            Message message = new Message();
                            // HANDLING has no case in the handler's switch. Listeners therefore
                            // see START and the final code only, not each percent.
                            message.what = CompressStatus.HANDLING;
                            message.setData(b);
                            handler.sendMessage(message);
                            LogUtils.i(TAG, ready_percent + "");
                        } while (ready_percent < 100 && !extractFailed.get()
                                && progressMonitor.getResult() != ProgressMonitor.RESULT_ERROR);
                        // Leaving the loop below 100 means extraction failed. When extractFailed
                        // is set, the caller's thread has already sent ZIP_ERROR, so it is not
                        // sent a second time.
                        if (ready_percent < 100) {
                            if (!extractFailed.get()) {
                                handler.sendEmptyMessage(CompressStatus.ZIP_ERROR);
                            }
                            return;
                        }
                        LogUtils.i(TAG, ready_percent + "--");
                        handler.sendEmptyMessage(CompressStatus.COMPLETED);
                        zipFile.delete();
                    }
                } catch (Exception e) {
                    // ERROR is another code the handler does not dispatch, so an exception here
                    // produces no listener callback.
                    handler.sendEmptyMessage(CompressStatus.ERROR);
                }
            }
        });
        thread.start();
        // With runInThread, extractAll returns at once while zip4j extracts on its own thread.
        // Errors during extraction then appear as RESULT_ERROR on the monitor rather than in this
        // catch.
        zFile.setRunInThread(true);
        try {
            zFile.extractAll(filePath);
        } catch (ZipException e1) {
            // The flag is set before ZIP_ERROR is sent so that the polling thread leaves its loop
            // without reporting the failure again.
            extractFailed.set(true);
            handler.sendEmptyMessage(CompressStatus.ZIP_ERROR);
        }
    }

    /**
     * percent is 0 for START and ZIP_ERROR and 100 for COMPLETED.
     */
    public interface OnUnZipFileListener {
        void onUnZipFileState(int state, int percent);
    }

    /**
     * state is FIRST_COPY_START, FIRST_COPY_COMPLETED or FIRST_COPY_ERROR.
     */
    public interface OnFirstUnZipFileListener {
        void onFirstUnZipFileState(int state);
    }

    /**
     * state is FIRST_DELETE_FILE_COMPLETED or FIRST_DELETE_FILE_ERROR.
     */
    public interface OnFirstDeleteFileListener {
        void onFirstDeleteFileState(int state);
    }
}
