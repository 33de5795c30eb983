/*
 * Encrypts or decrypts whole files and streams with AES in ECB mode with PKCS5 padding, using a
 * key passed in by the caller. Every path goes through crypt, which reads the whole input into
 * memory and runs one doFinal. The file methods need setSrcFile and setDestionFile called first.
 */
package com.tr.melvilin.aes;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加解密（文件与流），密钥由调用方给出。
 */
public class AESKeyModel {
	private String srcFile;
	private String destionFile;

	public void setSrcFile(String srcFile) {
		this.srcFile = srcFile;
	}

	public void setDestionFile(String destionFile) {
		this.destionFile = destionFile;
	}

	/**
	 * 加密 srcFile 写入 destionFile
	 */
	public void encryptionFile(SecretKeySpec key) throws Exception {
		cryptFile(Cipher.ENCRYPT_MODE, key);
	}

	/**
	 * 解密 srcFile 写入 destionFile
	 */
	public void descryptionFile(SecretKeySpec key) throws Exception {
		cryptFile(Cipher.DECRYPT_MODE, key);
	}

	public void encryptionOutputStream(SecretKeySpec key, InputStream in, OutputStream out) throws Exception {
		// Both streams are closed after writing, so callers must not reuse them.
		out.write(crypt(Cipher.ENCRYPT_MODE, key, in));
		out.flush();
		in.close();
		out.close();
	}

	public void descryptionOutputStream(SecretKeySpec key, InputStream in, OutputStream out) throws Exception {
		out.write(crypt(Cipher.DECRYPT_MODE, key, in));
		out.flush();
		in.close();
		out.close();
	}

	/**
	 * 返回加密后的整段内容，available() 即其总长度
	 */
	public InputStream encryptionInputStream(SecretKeySpec key, InputStream in) throws Exception {
		return new ByteArrayInputStream(crypt(Cipher.ENCRYPT_MODE, key, in));
	}

	/**
	 * 从 in 的当前位置读到结尾并解密
	 */
	public InputStream descryptionInputStream(SecretKeySpec key, InputStream in) throws Exception {
		return new ByteArrayInputStream(crypt(Cipher.DECRYPT_MODE, key, in));
	}

	private void cryptFile(int mode, SecretKeySpec key) throws Exception {
		InputStream in = new FileInputStream(srcFile);
		byte[] data;
		try {
			// The source is read fully and closed before the destination is opened, so srcFile and
			// destionFile may name the same file.
			data = crypt(mode, key, in);
		} finally {
			in.close();
		}
		OutputStream out = new FileOutputStream(destionFile);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	private static byte[] crypt(int mode, SecretKeySpec key, InputStream in) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		// Reading stops when read returns 0 or -1.
		while ((len = in.read(buffer)) > 0) {
			bos.write(buffer, 0, len);
		}
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, key);
		// Encryption pads up to the next multiple of 16 bytes, so 5 bytes give 16 and 16 bytes
		// give 32; decrypting with the wrong key or damaged input usually throws a padding error.
		return cipher.doFinal(bos.toByteArray());
	}
}
