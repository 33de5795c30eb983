/*
 * Encrypts and decrypts files with AES through AESKeyModel. main runs one encrypt-then-decrypt
 * round trip and prints a timestamp before, between and after the two steps. Each method fills or
 * reuses the shared 16-byte mKey, wraps it in a SecretKeySpec and passes it to AESKeyModel.
 * AESKeyModel then works on file paths, on a stream pair, or returns a stream that this class
 * copies to the destination. AESDecry does not fill mKey, so it relies on an earlier encrypt call
 * on the same instance; exceptions are printed, never rethrown.
 */
package com.tr.melvilin.aes;

import com.tr.talrolor.AppConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.crypto.spec.SecretKeySpec;

public class Test {
	/**
	 * Key bytes shared by every method of one instance; all methods except AESDecry overwrite them
	 * before building the key.
	 */
	private byte[] mKey = new byte[16];
	
	
	public static void main(String[] args)
	{
		// One instance serves both steps, so the decrypt call uses the key bytes the encrypt call
		// wrote.
		Test a = new Test();
		// The three printed timestamps bracket the two calls, so their differences show how long
		// each step took.
		SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss.sssssssss");
		Date date = new Date();
		AppConfig.SystemOut(dateFormater.format(date));
		
		a.AESEncryInputStream("D:/Temp/localServer/adb/js/server/update.js",
				"D:/Temp/localServer/adb/js/server/updateEn.js");	
		dateFormater = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss.sssssssss");
		date = new Date();
		AppConfig.SystemOut(dateFormater.format(date));
		a.AESDecryInputStream("D:/Temp/localServer/adb/js/server/updateEn.js",
				"D:/Temp/localServer/adb/js/server/updateDe.js");
		dateFormater = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss.sssssssss");
		date = new Date();
		AppConfig.SystemOut(dateFormater.format(date));
	}
	
	
	/**
	 * Path-based encryption: a missing source or a directory only prints a message; otherwise
	 * AESKeyModel reads srcPath and writes DestionFile itself.
	 */
	public void AESEncry(String srcPath, String DestionFile){
		File f = new File(srcPath);
		if (!f.exists() || f.isDirectory()) {
			AppConfig.SystemOut(srcPath+ " is not exist!");
		} else {
			//加密
			AESKeyModel model_aes = new AESKeyModel();
			model_aes.setSrcFile(srcPath);
			model_aes.setDestionFile(DestionFile);
			//2\设置KEY生成规则 (也可以规定位数 BitLength ... )；
			char[] cKey = {'P','L','A','C','E','H','O','L','D','E','R','_','K','E','Y','0','1'};
			// The char array has 17 entries but mKey holds 16, so only the first 16 are copied,
			// each cast keeping the char's low 8 bits; 16 bytes give an AES-128 key.
			for (int i=0;i<16;i++){
				mKey[i] = (byte)cKey[i];
			}		
			//4\生成密钥 ；
			SecretKeySpec key_AES;
			try {
				key_AES = new SecretKeySpec(mKey, "AES");
				//6\根据以上构建加密器 加密 ；
				model_aes.encryptionFile(key_AES);
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
	}
	
	/**
	 * Unlike AESEncry this never fills mKey, so the key is whatever an earlier call on this
	 * instance left there.
	 */
	void AESDecry(String srcPath, String DestionFile){
		File f = new File(srcPath);
		if (!f.exists() || f.isDirectory()) {
			AppConfig.SystemOut(srcPath+ " is not exist!");
		} else {
			//解密
			AESKeyModel model_aes = new AESKeyModel();
			model_aes.setSrcFile(srcPath);
			model_aes.setDestionFile(DestionFile);
			//4\生成密钥 ；
			SecretKeySpec key_AES;
			try {
				key_AES = new SecretKeySpec(mKey, "AES");
				//6\根据以上构建解密器 解密 ；
				model_aes.descryptionFile(key_AES);
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
	}
	
	public void AESEncryOutputStream(String srcFile, String DestionFile){
		
		// Creates the destination when absent; a failure here is only printed, and opening the
		// output stream below then reports through the outer catch.
		File f = new File(DestionFile);
		if (!f.exists()){
			try {
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		FileInputStream fis;
		FileOutputStream fos;
		try {
			fis = new FileInputStream(new File(srcFile));
			fos = new FileOutputStream(new File(DestionFile));
			AESKeyModel model_aes = new AESKeyModel();
			char[] cKey = {'P','L','A','C','E','H','O','L','D','E','R','_','K','E','Y','0','1'};
			for (int i=0;i<16;i++){
				mKey[i] = (byte)cKey[i];
			}		
			SecretKeySpec key_AES = new SecretKeySpec(mKey, "AES");
			// AESKeyModel receives both open streams and does the copying itself.
			model_aes.encryptionOutputStream(key_AES, fis, fos);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	void AESDecryOutputStream(String srcFile, String DestionFile){
		
		File f = new File(DestionFile);
		if (!f.exists()){
			try {
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		FileInputStream fis;
		FileOutputStream fos;
		try {
			fis = new FileInputStream(new File(srcFile));
			fos = new FileOutputStream(new File(DestionFile));
			AESKeyModel model_aes = new AESKeyModel();
			char[] cKey = {'P','L','A','C','E','H','O','L','D','E','R','_','K','E','Y','0','1'};
			for (int i=0;i<16;i++){
				mKey[i] = (byte)cKey[i];
			}		
			SecretKeySpec key_AES = new SecretKeySpec(mKey, "AES");
			model_aes.descryptionOutputStream(key_AES, fis, fos);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	public void AESEncryInputStream(String srcFile, String DestionFile){
		
		File f = new File(DestionFile);
		if (!f.exists()){
			try {
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		InputStream d;
		FileInputStream fis;
		FileOutputStream fos;
		try {
			fis = new FileInputStream(new File(srcFile));
			fos = new FileOutputStream(new File(DestionFile));
			AESKeyModel model_aes = new AESKeyModel();
			char[] cKey = {'P','L','A','C','E','H','O','L','D','E','R','_','K','E','Y','0','1'};
			for (int i=0;i<16;i++){
				mKey[i] = (byte)cKey[i];
			}		
			SecretKeySpec key_AES = new SecretKeySpec(mKey, "AES");
			// AESKeyModel returns a stream of ciphertext, which the loop below copies into fos.
			d = model_aes.encryptionInputStream(key_AES, fis);
			
			
			// The total to copy is read once from available(); the loop writes at most that many
			// bytes, then stops.
			int dSize = d.available();
			AppConfig.SystemOut("dSize:"+dSize);
			byte[] buffer = new  byte[1024*5];
			int Len;
			while((Len = d.read(buffer))>0){
				if(dSize>0){
					// Example: dSize 6000, buffer 5120. A first read of 5120 is written whole,
					// leaving dSize 880. A second read of 880 writes 880, dSize reaches 0 and the
					// loop breaks. Any read longer than the remaining dSize is cut to dSize.
					fos.write(buffer, 0, Len > dSize ? dSize : Len);
				}
				fos.flush();
				dSize-=Len;
				if(dSize<=0){
					break;
				}
			}
			// The returned stream is closed before the file streams it was built on.
			if (d != null)
				d.close();
			if (fis != null)
				fis.close();
			if (fos != null)
				fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	void AESDecryInputStream(String srcFile, String DestionFile){
		
		File f = new File(DestionFile);
		if (!f.exists()){
			try {
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		InputStream d;
		FileInputStream fis;
		FileOutputStream fos;
		try {
			fis = new FileInputStream(new File(srcFile));
			fos = new FileOutputStream(new File(DestionFile));
			AESKeyModel model_aes = new AESKeyModel();
			char[] cKey = {'P','L','A','C','E','H','O','L','D','E','R','_','K','E','Y','0','1'};
			for (int i=0;i<16;i++){
				mKey[i] = (byte)cKey[i];
			}		
			SecretKeySpec key_AES = new SecretKeySpec(mKey, "AES");
			// Same bounded copy loop as AESEncryInputStream, applied to the decrypted stream from
			// AESKeyModel.
			d = model_aes.descryptionInputStream(key_AES, fis);
			
			int dSize = d.available();
			AppConfig.SystemOut("dSize:"+dSize);
			byte[] buffer = new  byte[1024*5];
			int Len;
			while((Len = d.read(buffer))>0){
				if(dSize>0){
					fos.write(buffer, 0, Len > dSize ? dSize : Len);
				}
				fos.flush();
				dSize-=Len;
				if(dSize<=0){
					break;
				}
			}
			if (d != null)
				d.close();
			if (fis != null)
				fis.close();
			if (fos != null)
				fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
}
