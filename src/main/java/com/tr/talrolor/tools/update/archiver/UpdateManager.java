/*
 * Downloads files over one shared OkHttp client. Each doDownLoad picks a local target name. Then
 * download cancels any call in flight, streams the body to a .tmp file while posting percentages,
 * renames it onto the target and runs the Progress hook. The two public overloads differ only in
 * that hook: the update path unzips into the server dir and reports archive progress, while the
 * book path does nothing more. Every listener call goes through post, so nothing reaches the UI
 * once the activity is finishing.
 */
package com.tr.talrolor.tools.update.archiver;

import android.app.Activity;
import android.text.TextUtils;

import com.tr.talrolor.AppConfig;
import com.tr.talrolor.MyApplication;
import com.tr.talrolor.common.api.BaseApiClient;
import com.tr.talrolor.common.utils.FileUtils;
import com.tr.talrolor.common.utils.LogUtils;
import com.tr.talrolor.tools.update.entity.UpdateEntity;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 下载管理：
 * doDownLoad(act, entity, IUpdateListener) downloads the update package (entity.filePath) into the
 * temp dir and unzips it into the local server dir (ServerPath), where the page then finds
 * "<moduleVersion>.sql";
 * doDownLoad(act, entity, IDownListener) downloads a book into the bookfile dir, under the part of
 * its url after the last "/".
 * Callbacks run on the activity's UI thread. Error codes: 4 too little storage, 5 network or
 * server failure, 6 the package is not a valid zip or cannot be unpacked.
 */
public class UpdateManager {

    /**
     * These codes are handed to listener.onError. Code 5 also covers an empty or malformed url and
     * a failed read. Code 4 also covers a failed rename onto the target.
     */
    public static final int ERROR_STORAGE = 4;
    public static final int ERROR_NETWORK = 5;
    public static final int ERROR_ARCHIVER = 6;

    /**
     * Created lazily in getInstance; the class lock makes concurrent first calls share one
     * instance.
     */
    private static UpdateManager mInstance;
    private final OkHttpClient mClient;
    /**
     * The latest call. download cancels it before starting another, so a new download stops the
     * previous one.
     */
    private Call mCall;

    private UpdateManager() {
        // Shares the app client's cookies, so downloads from the backend go out in the session.
        mClient = BaseApiClient.client.newBuilder().readTimeout(60, TimeUnit.SECONDS).build();
    }

    public static synchronized UpdateManager getInstance() {
        if (mInstance == null) {
            mInstance = new UpdateManager();
        }
        return mInstance;
    }

    /**
     * 下载更新包并解压到本地服务目录
     */
    public void doDownLoad(final Activity act, final UpdateEntity entity, final IUpdateListener listener) {
        // Saved in the temp dir; for example, a filePath ending in "/pkg_2.zip" becomes
        // DEL_TEMP_PATH/pkg_2.zip, which unZip deletes afterwards.
        final File zip = new File(FileUtils.DEL_TEMP_PATH, fileName(entity, ".zip"));
        download(act, entity.getFilePath(), zip, new Progress() {
            @Override
            public void onStart() {
                listener.onDownLoadStart();
            }

            @Override
            public void onProgress(int percent) {
                listener.onDownLoading(percent);
            }

            @Override
            public void onEnd() {
                listener.onDownLoadEnd();
            }

            @Override
            public void onError(int code) {
                listener.onError(code);
            }

            @Override
            public boolean afterDownload() {
                // Runs on the download thread after onDownLoadEnd has been posted; archive
                // progress and errors then go to the same listener.
                return unZip(act, zip, MyApplication.getInstance().getServerPath(), listener);
            }
        });
    }

    /**
     * 下载书籍（PDF）到书籍目录
     */
    public void doDownLoad(final Activity act, UpdateEntity entity, final IDownListener listener) {
        // Uses the same url rule with a .pdf fallback, so requesting the same book again replaces
        // the earlier copy.
        File book = new File(FileUtils.BOOK_TEMP_PATH, fileName(entity, ".pdf"));
        download(act, entity.getFilePath(), book, new Progress() {
            @Override
            public void onStart() {
                listener.onDownLoadStart();
            }

            @Override
            public void onProgress(int percent) {
                listener.onDownLoading(percent);
            }

            @Override
            public void onEnd() {
                listener.onDownLoadEnd();
            }

            @Override
            public void onError(int code) {
                listener.onError(code);
            }

            @Override
            public boolean afterDownload() {
                // Nothing to unpack, because the renamed PDF is already final.
                return true;
            }
        });
    }

    /**
     * 文件名：地址最后一个"/"之后的部分（JavaScriptinterface.openOrDownLoadBook 按同样规则查找已下载的书），
     * 没有时用模块id
     */
    private static String fileName(UpdateEntity entity, String suffix) {
        String url = entity.getFilePath() == null ? "" : entity.getFilePath();
        String name = url.substring(url.lastIndexOf('/') + 1);
        return TextUtils.isEmpty(name) ? entity.getModuleId() + suffix : name;
    }

    /**
     * 地址不以http开头时，相对于服务器主地址
     */
    private static String absoluteUrl(String path) {
        // Only these two prefixes count as absolute. For example, "files/a.zip" becomes BASE_URL +
        // "/files/a.zip", while "/files/a.zip" gets no extra slash.
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return AppConfig.BASE_URL + (path.startsWith("/") ? "" : "/") + path;
    }

    /**
     * Adapts the two listener types to one download routine. All hooks except afterDownload are
     * called through post on the UI thread.
     */
    private interface Progress {
        void onStart();

        void onProgress(int percent);

        void onEnd();

        void onError(int code);

        /**
         * Runs on the download thread once the file is complete; false when it failed (and has
         * reported its error itself).
         */
        boolean afterDownload();
    }

    /**
     * Synchronized, so reading and replacing mCall cannot interleave between two callers. The
     * checks run on the caller's thread; the saving runs on OkHttp's callback thread.
     */
    private synchronized void download(final Activity act, String path, final File target, final Progress progress) {
        if (mCall != null) {
            mCall.cancel();
        }
        // Posted first, so onStart comes before any error the checks below post.
        post(act, new Runnable() {
            @Override
            public void run() {
                progress.onStart();
            }
        });
        // An empty path reports a network error without sending any request; the previous call has
        // already been cancelled.
        if (TextUtils.isEmpty(path)) {
            postError(act, progress, ERROR_NETWORK);
            return;
        }
        final Request request;
        try {
            request = new Request.Builder().url(absoluteUrl(path)).get().build();
        } catch (IllegalArgumentException e) {
            LogUtils.e("UpdateManager", "bad url " + path);
            postError(act, progress, ERROR_NETWORK);
            return;
        }
        final Call call = mClient.newCall(request);
        // Stored after the old call is cancelled, so the next download cancels this one.
        mCall = call;
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                // A call cancelled by a newer download stays silent instead of reporting error 5.
                if (!c.isCanceled()) {
                    postError(act, progress, ERROR_NETWORK);
                }
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    ResponseBody body = response.body();
                    // Any non-2xx status or a missing body counts as a network failure.
                    if (!response.isSuccessful() || body == null) {
                        postError(act, progress, ERROR_NETWORK);
                        return;
                    }
                    // contentLength is -1 when the server sends no length; then the storage check
                    // and the live percentages are skipped.
                    long total = body.contentLength();
                    File parent = target.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    // Checks free space before writing, so a body that does not fit fails with
                    // error 4 up front instead of mid-write.
                    if (total > 0 && !SDCardUtils.isCanWrite(total)) {
                        postError(act, progress, ERROR_STORAGE);
                        return;
                    }
                    // Writes to "<target>.tmp" and renames only when the write is complete, so a
                    // cut download never replaces the existing target.
                    File part = new File(target.getPath() + ".tmp");
                    if (!save(act, body, total, part, progress)) {
                        // If the read failed because this call was cancelled, the partial file is
                        // left as is and no error is posted.
                        if (!c.isCanceled()) {
                            part.delete();
                            postError(act, progress, ERROR_NETWORK);
                        }
                        return;
                    }
                    // Any older copy is removed before the finished file is renamed into its
                    // place.
                    if (target.exists()) {
                        target.delete();
                    }
                    if (!part.renameTo(target)) {
                        part.delete();
                        postError(act, progress, ERROR_STORAGE);
                        return;
                    }
                    // onEnd is posted before afterDownload starts, so listeners see the download
                    // end before the unzip starts.
                    post(act, new Runnable() {
                        @Override
                        public void run() {
                            progress.onEnd();
                        }
                    });
                    // Runs on OkHttp's callback thread, so unzipping does not block the UI thread.
                    progress.afterDownload();
                } finally {
                    // Closing the response releases the connection on every path, including the
                    // early returns.
                    response.close();
                }
            }
        });
    }

    /**
     * Copies the body into file in 8 KB chunks and returns false on any IOException, leaving
     * cleanup to the caller.
     */
    private boolean save(Activity act, ResponseBody body, long total, File file, final Progress progress) {
        byte[] buf = new byte[8192];
        long done = 0;
        int last = -1;
        try (InputStream is = body.byteStream(); OutputStream os = new FileOutputStream(file)) {
            int len;
            while ((len = is.read(buf)) != -1) {
                os.write(buf, 0, len);
                done += len;
                if (total > 0) {
                    // Integer percent; for example, 150 KB of 200 KB gives 75. A post happens only
                    // when this whole number changes, not once per chunk.
                    final int percent = (int) (done * 100 / total);
                    if (percent != last) {
                        last = percent;
                        post(act, new Runnable() {
                            @Override
                            public void run() {
                                progress.onProgress(percent);
                            }
                        });
                    }
                }
            }
            os.flush();
            // Makes sure listeners end on 100, including when the length was unknown and last
            // stayed -1.
            if (last != 100) {
                post(act, new Runnable() {
                    @Override
                    public void run() {
                        progress.onProgress(100);
                    }
                });
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 解压到目标目录，逐个文件报告进度；完成后删除压缩包
     */
    private boolean unZip(Activity act, File zip, String destDir, final IUpdateListener listener) {
        // Archive start is posted before the zip is opened, so even an invalid package reports
        // start and then error 6.
        post(act, new Runnable() {
            @Override
            public void run() {
                listener.onStartArchiver();
            }
        });
        try {
            ZipFile zipFile = new ZipFile(zip);
            // Set before getFileHeaders reads the entries, so entry names are decoded as UTF-8.
            zipFile.setFileNameCharset("UTF-8");
            // A corrupt or non-zip download is deleted and reported as error 6.
            if (!zipFile.isValidZipFile()) {
                zip.delete();
                postArchiverError(act, listener);
                return false;
            }
            File dest = new File(destDir);
            if (!dest.exists()) {
                dest.mkdirs();
            }
            List headers = zipFile.getFileHeaders();
            final int total = headers.size();
            for (int i = 0; i < total; i++) {
                FileHeader header = (FileHeader) headers.get(i);
                // An entry whose canonical path leaves dest, such as "../x", stops the unpack with
                // error 6; entries already extracted stay in place.
                if (!isInside(dest, header.getFileName())) {
                    zip.delete();
                    postArchiverError(act, listener);
                    return false;
                }
                zipFile.extractFile(header, destDir);
                // Progress is 1-based; for example, the third of ten entries reports 3 of 10 after
                // it is written.
                final int current = i + 1;
                post(act, new Runnable() {
                    @Override
                    public void run() {
                        listener.onProgressArchiver(current, total);
                    }
                });
            }
        } catch (ZipException e) {
            e.printStackTrace();
            zip.delete();
            postArchiverError(act, listener);
            return false;
        }
        // The package is removed on success too, so the temp dir keeps no archives.
        zip.delete();
        post(act, new Runnable() {
            @Override
            public void run() {
                listener.onEndArchiver();
            }
        });
        return true;
    }

    /**
     * Compares canonical paths, which resolve ".." segments. dest itself passes, and a path that
     * cannot be resolved counts as outside.
     */
    private static boolean isInside(File dir, String name) {
        try {
            String root = dir.getCanonicalPath();
            String path = new File(dir, name).getCanonicalPath();
            return path.equals(root) || path.startsWith(root + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private void postArchiverError(Activity act, final IUpdateListener listener) {
        post(act, new Runnable() {
            @Override
            public void run() {
                listener.onError(ERROR_ARCHIVER);
            }
        });
    }

    private void postError(Activity act, final Progress progress, final int code) {
        post(act, new Runnable() {
            @Override
            public void run() {
                progress.onError(code);
            }
        });
    }

    /**
     * Drops the task when the activity is finishing. Called from the UI thread, runOnUiThread runs
     * the task at once; from other threads it is queued in order.
     */
    private void post(Activity act, Runnable runnable) {
        if (!act.isFinishing()) {
            act.runOnUiThread(runnable);
        }
    }
}
