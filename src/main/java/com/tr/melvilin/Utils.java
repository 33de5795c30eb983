/*
 * Helpers for the local server: AES string encryption as Base64 text, HTTP download to a file,
 * parent directory creation, zip extraction, recursive deletion and logging. The string methods
 * take the key from the application set by init, fall back to MyApplication.getInstance(), and
 * hand the work to AESKeyModel. download and UnZip both prepare their target with createDir, which
 * deletes a file already there.
 */
package com.tr.melvilin;

import android.app.Activity;
import android.util.Base64;

import com.tr.talrolor.MyApplication;
import com.tr.melvilin.aes.AESKeyModel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.spec.SecretKeySpec;

/**
 * 本地服务的工具方法：AES 字符串加解密、下载、建目录、解压、删除、日志。
 */
public class Utils {
	private static MyApplication mApplication;

	/**
	 * init 初始化参数
	 * @param activity mainActivity
	 */
	public static void init(Activity activity) {
		mApplication = (MyApplication) activity.getApplication();
	}

	private static SecretKeySpec getKey() {
		return (mApplication != null ? mApplication : MyApplication.getInstance()).getKey_AES();
	}

	/**
	 * AES 加密，结果为 Base64 文本
	 */
	public static String AESEncryStr(String Input) {
		// Null input gives null, and any failure also gives null, so a null result does not tell
		// which one happened.
		if (Input == null) {
			return null;
		}
		try {
			InputStream in = new AESKeyModel().encryptionInputStream(getKey(), new ByteArrayInputStream(Input.getBytes("UTF-8")));
			// NO_WRAP keeps the Base64 text on one line; AESDecryStr decodes with the same flag,
			// reversing the steps: Base64, then AES, then UTF-8.
			return Base64.encodeToString(readAll(in), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * AES 解密 AESEncryStr 的结果
	 */
	public static String AESDecryStr(String Input) {
		if (Input == null) {
			return null;
		}
		try {
			InputStream in = new AESKeyModel().descryptionInputStream(getKey(), new ByteArrayInputStream(Base64.decode(Input, Base64.NO_WRAP)));
			return new String(readAll(in), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 下载 url 到 savePath（已有文件被覆盖）
	 */
	public static void download(String url, String savePath) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Waits up to 20 seconds to connect and 60 seconds between reads; any status other than
		// 200 throws before the file is touched.
		conn.setConnectTimeout(20000);
		conn.setReadTimeout(60000);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("download " + url + ": HTTP " + conn.getResponseCode());
			}
			// Creates missing parent directories and deletes an existing file at savePath before
			// writing.
			createDir(new File(savePath), true);
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(savePath);
			try {
				copy(in, out);
			} finally {
				out.close();
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * 建立 file 的上级目录。file 已存在时：Mode 为 true 删除它并返回 true，为 false 返回 false。
	 */
	public static boolean createDir(File file, boolean Mode) {
		File parent = file.getAbsoluteFile().getParentFile();
		// Returns false only when the parent is missing and cannot be created, or when the file
		// exists and Mode is false or deletion fails.
		if (parent != null && !parent.exists() && !parent.mkdirs()) {
			return false;
		}
		if (file.exists()) {
			return Mode && DeleteFile(file.getAbsolutePath());
		}
		return true;
	}

	/**
	 * 解压 zipFile 到 destDir，返回解压出的文件（相对路径），失败返回 null
	 */
	public static List<String> UnZip(String zipFile, String destDir) {
		List<String> files = new ArrayList<String>();
		ZipInputStream zin = null;
		try {
			// Each entry's canonical path must start with destDir plus a separator; an entry
			// resolving elsewhere, such as ../x, ends the whole call with null and leaves files
			// already written in place.
			String base = new File(destDir).getCanonicalPath() + File.separator;
			zin = new ZipInputStream(new FileInputStream(zipFile));
			ZipEntry entry;
			while ((entry = zin.getNextEntry()) != null) {
				File target = new File(destDir, entry.getName());
				if (!target.getCanonicalPath().startsWith(base)) {
					throw new IOException("zip entry outside " + destDir + ": " + entry.getName());
				}
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				createDir(target, true);
				OutputStream out = new FileOutputStream(target);
				try {
					copy(zin, out);
				} finally {
					out.close();
				}
				// Only file entries are listed, by their names inside the zip.
				files.add(entry.getName());
			}
			return files;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (zin != null) zin.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 删除文件或整个目录
	 */
	public static boolean DeleteFile(String path) {
		File file = new File(path);
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					// Children are removed first because a directory can only be deleted when
					// empty; a child's failure is ignored here but then makes the parent's delete
					// fail.
					DeleteFile(child.getAbsolutePath());
				}
			}
		}
		// Also true when the path did not exist.
		return file.delete() || !file.exists();
	}

	public static void Log(String title, String message) {
		android.util.Log.i("melvilin", title + message);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		copy(in, bos);
		in.close();
		return bos.toByteArray();
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int len;
		// Stops when read returns 0 or -1.
		while ((len = in.read(buffer)) > 0) {
			out.write(buffer, 0, len);
		}
		out.flush();
	}
}
