/*
 * Downloads the file at a URL into a directory as three parallel byte ranges, resuming from
 * per-range progress kept in a side file, then renames the result and hands it on. download()
 * checks connectivity, then a background thread reads the length, presizes a temporary file and
 * posts FILELENGTH to the handler. The handler checks storage and calls downloadStart(), which
 * starts one DownloadThread per range. Threads write into the temporary file, record their
 * progress in the info file and add to the shared totalFinish under the instance lock. The first
 * thread to see totalFinish reach fileLength renames the file and posts DONE; APKs are then opened
 * for install and ZIPs go to the listener.
 */
package com.tr.talrolor.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * 文件下载类
 */
public class DownLoadFile {

	public final static int FILELENGTH = 0;// 文件大小
	public final static int PROGRESS = 1;// 下载进度
	public final static int PRECENT = 2;// 百分比
	public final static int DONE = 3;// 下载完成
	public final static int SDCARD_ERROR = 4;// 手机空间不足
	public final static int NET_ERROR = 5;// 网络错误
	/**
	 * Sets both the worker count and the info file layout: one 8-byte long per thread, 24 bytes in
	 * all.
	 */
	private static final int ThreadNum = 3;// 下载线程数量
	private static final String SUFFIX = ".suffix";// 临时文件后缀
	/**
	 * step and loadcount throttle progress callbacks: loadcount grows by step after each report,
	 * and the next report needs a percentage at least loadcount plus step.
	 */
	private int step = 2;
	private int loadcount = 0;
	private Activity activity;
	private URL url;
	private int fileLength;// 文件大小
	private int threadLength;// 每个线程需下载的长度
	private int totalFinish;// 总共完成的下载数，如果该变量等于文件大小，则下载文件完成，并把文件重命名.
	private File file;// 下载的临时文件名
	private File destFile;// 下载后的文件名
	private File infoFile;// 存放每个线程的开始下载和下载结束的文件
	/**
	 * Flipped to false once, so the later threads that also see completion do not rename again or
	 * post a second DONE.
	 */
	private volatile boolean isDone = true;// 控制多线程下载完毕
	/**
	 * True means no error yet; the first failing thread sets it false, which stops the other
	 * threads writing and keeps them from posting more errors.
	 */
	private volatile boolean isNetError = true;// 是否网络错误

	public interface OnDownloadFileListener {
		/**
		 * <li>进度数据
		 * <li>完成的时候当前的进度
		 * 
		 * @param currentLength
		 */
		public void onloadState(int statu, int currentLength);

		// 下载ZIP文件完成时
		public void onloadZIPFile(File file);
	}

	private OnDownloadFileListener listener;

	public DownLoadFile(Activity activity, String urlAddress, String path,
			OnDownloadFileListener listener) {
		this.activity = activity;
		try {
			url = new URL(urlAddress);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		this.listener = listener;
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The name is the text after the last slash, so ".../app.apk" gives destination app.apk,
		// temporary file app.apk.suffix and info file app.apk.suffix.info.
		String fileStr = urlAddress.substring(urlAddress.lastIndexOf("/") + 1);
		destFile = new File(dir, fileStr);
		fileStr += SUFFIX;
		file = new File(path, fileStr);
		infoFile = new File(path, file.getName() + ".info");
	}

	// 安装APK
	private void installAPK(File file) {
		Intent appIntent = new Intent();
		appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		appIntent.setAction(Intent.ACTION_VIEW);
		appIntent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		activity.startActivity(appIntent);
	}

	/**
	 * Built without a Looper argument, so it binds to the creating thread's looper, and every
	 * listener callback runs on that thread.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DONE:// 下载完成
				listener.onloadState(DONE, 100);
				File tempFile = (File) msg.obj;
				// The type is judged by name only; a finished file that is neither APK nor ZIP
				// gets just the DONE state.
				if (FileUtils.isAPK(tempFile.getName())) {// 下载apk,更新apk
					installAPK(tempFile);
				} else if (FileUtils.isZIP(tempFile.getName())) {// zip 包下载
					if (listener != null) {
						listener.onloadZIPFile(tempFile);
					}

				}
				break;
			case FILELENGTH:// 获取下载文件长度
				fileLength = msg.arg1;

				if (SDCardUtils.isCanWrite(fileLength)) {
					if (listener != null) {
						listener.onloadState(FILELENGTH, fileLength);
					}
					// Worker threads are only started here, after the probe has set fileLength and
					// threadLength, since their ranges depend on both.
					downloadStart();
				} else {
					if (listener != null) {
						listener.onloadState(SDCARD_ERROR, -1);
					}
				}
				break;
			case PROGRESS:// 下载进度
			{
				// For example, arg1 5,000,000 with fileLength 10,000,000 gives 50.
				int precent = (int) (((double) msg.arg1 / fileLength) * 100);
				// With loadcount 4, a percentage of 5 is dropped (5 - 2 < 4) and 6 is reported,
				// after which loadcount becomes 6.
				if ((loadcount != 0 && precent - step < loadcount)
						|| precent <= 0) {
					return;
				}
				if (listener != null) {
					listener.onloadState(PROGRESS, msg.arg1);
					listener.onloadState(PRECENT, precent);
				}
				loadcount += step;

			}
				break;
			case NET_ERROR:// 网络错误
			{
				if (listener != null) {
					listener.onloadState(NET_ERROR, -1);
				}
			}
				break;
			default:
				break;
			}
		}
	};

	/** 处理认证* */
	final static HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
		public boolean verify(String hostname, SSLSession session) {
			return true;
		}
	};

	/**
	 * 获得下载文件的信息
	 * */
	public void download() {

		if (NetUtils.getNetStatus(activity) == NetUtils.NET_NONE) {
			listener.onloadState(NET_ERROR, -1);
		} else {
			Runnable runFileLength = new Runnable() {

				@Override
				public void run() {
					try {
						// 当文件存在，说明已经下载完毕，就不进行下载并返回
						if (destFile.exists()) {
							// An existing destination counts as finished, so DONE is posted
							// without any network request.
							Message msg = handler.obtainMessage();
							msg.what = DONE;
							msg.obj = destFile;
							handler.sendMessage(msg);
							return;
						}
						// 如果文件不存在，创建随机文件
						if (!infoFile.exists()) {
							// A new info file gets three zero longs, meaning no bytes are done in
							// any range; an existing one keeps earlier progress for resuming.
							RandomAccessFile raf = new RandomAccessFile(
									infoFile, "rwd");// 随机访问文件，并有文件
							// 如果该文件开始不存在，则分别对每个线程的开始与结束进行赋值保存
							for (int i = 0; i < ThreadNum; i++) {
								raf.writeLong(0);
							}
							// 关闭文件流
							raf.close();
						}
						HttpURLConnection conn = null;
						String protocol = url.getProtocol();// 获得协议名

						// 判断要打开的信息的协议
						if (protocol.toLowerCase().equals("https")) {
							// https
							HttpsURLConnection httpsConn = (HttpsURLConnection) url
									.openConnection();
							conn = httpsConn;
						} else {
							conn = (HttpURLConnection) url.openConnection();
						}
						conn.setConnectTimeout(5000);
						conn.setReadTimeout(8000);
						if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
							// 分配每个线程的下载起始位置
							fileLength = conn.getContentLength();// 读取下载文件的总大小
							// Ceiling division so the ranges cover every byte: 10,000,000 bytes
							// over 3 threads gives 3,333,334 each.
							threadLength = (fileLength + ThreadNum - 1)
									/ ThreadNum;// 计算每条线程的下载大小
							RandomAccessFile randomFile = new RandomAccessFile(
									file, "rwd");
							// Presizing lets each thread seek to its own offset and write without
							// waiting for the ranges before it.
							randomFile.setLength(fileLength);// 设置要输出的文件大小
							randomFile.close();
							// 发送长度给Handle
							Message msg = handler.obtainMessage();
							msg.what = FILELENGTH;
							msg.arg1 = fileLength;// 保存文件大小值
							handler.sendMessage(msg);
						} else {
							Message msg = handler.obtainMessage();
							msg.what = NET_ERROR;
							msg.arg1 = totalFinish;// 保存已下载文件大小的值
							handler.sendMessage(msg);
						}

					} catch (Exception e) {
						LogUtils.i("异常l");
						e.printStackTrace();
						Message msg = handler.obtainMessage();
						msg.what = NET_ERROR;
						msg.arg1 = totalFinish;// 保存已下载文件大小的值
						handler.sendMessage(msg);
					}

				}
			};
			new Thread(runFileLength).start();
		}

	}

	public void downloadStart() {
		// 开启ThreadNum个线程进行下载
		for (int i = 0; i < ThreadNum; i++) {
			new DownloadThread(i).start();
		}
	}

	// 多线程下载
	private class DownloadThread extends Thread {
		private int currentPosition;

		public DownloadThread(int position) {
			currentPosition = position;
		}

		private void closeQuietly(Closeable c) {
			if (c != null) {
				try {
					c.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void run() {
			RandomAccessFile threaRaf = null;
			RandomAccessFile fileRaf = null;
			InputStream in = null;
			HttpURLConnection conn = null;
			try {
				threaRaf = new RandomAccessFile(infoFile,
						"rwd");
				// Slot i at byte 8 * i holds how many bytes thread i has already written.
				threaRaf.seek(currentPosition * 8);// 每个线程占8个字节
				long threaLen = threaRaf.readLong();
				synchronized (DownLoadFile.this) {
					// Resumed bytes are counted first, so percentages continue from the saved
					// total instead of zero.
					totalFinish += (int) threaLen;// 把每个线程已经下载好的相加就是总共下载的
				}
				// 5：10M / 3
				// 0：0
				// 1：3333333
				// 2：6666666
				// 10000000
				int start = currentPosition * threadLength
						+ (int) threaLen;
				// Range ends are inclusive; thread 1 of a 10,000,000-byte file ends at 6,666,667,
				// and the last range is capped at fileLength.
				int end = currentPosition * threadLength + threadLength - 1;
				if (end > fileLength) {
					end = fileLength;
				}
				conn = null;
				String protocol = url.getProtocol();// 获得协议名

				// 判断要打开的信息的协议
				if (protocol.toLowerCase().equals("https")) {
					// https
					HttpsURLConnection httpsConn = (HttpsURLConnection) url
							.openConnection();
					conn = httpsConn;
				} else {
					conn = (HttpURLConnection) url.openConnection();
				}
				conn.setDoInput(true);
				conn.setChunkedStreamingMode(50 * 1024);
				conn.setUseCaches(false);
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(8000);
				// start already includes the resumed bytes, so only the unfinished part of this
				// range is requested.
				conn.setRequestProperty("Range", "bytes=" + start + "-" + end);

				// Only 206 is accepted, because a plain 200 would send the whole file from byte 0
				// instead of this range.
				if (HttpURLConnection.HTTP_PARTIAL == conn.getResponseCode()) {// 200：请求全部资源成功，206代表部分资源请求成功

					in = conn.getInputStream();

					fileRaf = new RandomAccessFile(file,
							"rwd");
					fileRaf.seek(start);// 找到开始下载的位置

					byte[] buffer = new byte[1024 * 10];
					int hasread = 0;
					while ((hasread = in.read(buffer)) != -1) {
						// After another thread has flagged an error, reads go on but their data is
						// neither written nor counted.
						if (isNetError) {
							fileRaf.write(buffer, 0, hasread);

							// 保存已下载的位置
							threaRaf.seek(currentPosition * 8);
							threaLen += hasread;
							// Progress is saved after every chunk, and "rwd" mode writes it to the
							// device at once, so a restart resumes after the last recorded chunk.
							threaRaf.writeLong(threaLen);
							// 发送给Handle消息更新下载进度值
							synchronized (DownLoadFile.this) {
								// 给线程加锁，同一时间只能有一个线程访问此处代码
								totalFinish += hasread;// 累计每个线程完成的进度，多少个线程同时写总共完成多少
								// Posting inside the lock keeps the PROGRESS values in the same
								// order as the increments.
								Message msg = handler.obtainMessage();
								msg.what = PROGRESS;
								msg.arg1 = totalFinish;// 保存已下载文件大小的值
								handler.sendMessage(msg);
							}
						}
					}
					fileRaf.close();
					threaRaf.close();
					// 当文件大小与下载好的文件一样大的时候，就把文件重命名
					synchronized (DownLoadFile.this) {
						// Completion is decided by the byte total, not by how many threads have
						// ended.
						if (fileLength == totalFinish && isDone) {
							isDone = false;
							file.renameTo(destFile);// 重命名文件
							// Removing the info file makes any later download of the same name
							// start again from zero offsets.
							infoFile.delete();
							file.delete();// 把原始资源删掉
							Message msg = handler.obtainMessage();
							msg.what = DONE;
							msg.obj = destFile;
							handler.sendMessage(msg);
						}
					}
				} else if (start <= end && start < fileLength) {// this thread still has bytes to fetch
					throw new IOException("Range request not supported");
				}
			} catch (Exception e) {
				LogUtils.i("异常");
				e.printStackTrace();
				// Only the first failing thread posts NET_ERROR.
				if (isNetError) {
					isNetError = false;
					Message msg = handler.obtainMessage();
					msg.what = NET_ERROR;
					msg.arg1 = totalFinish;// 保存已下载文件大小的值
					handler.sendMessage(msg);
				}
			} finally {
				closeQuietly(in);
				closeQuietly(fileRaf);
				closeQuietly(threaRaf);
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}

}
