/*
 * Converts a bitmap to JPEG bytes for sharing with WeChat, optionally recycling the bitmap, and
 * exposes the app id constant.
 */
package com.torvolor.v2.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/***
 * 微信分享util
 */
public class WeixiShareUtil {
	public static final String WXAPPID = "YOUR_WEIXIN_APP_ID";

	public static byte[] bmpToByteArray(final Bitmap thumb, final boolean needRecycle) {
		// Uses the maximum JPEG quality, 100.
		return bmpToByteArray(thumb, 100, needRecycle);
	}

	/**
	 * 图片转字节数组
	 * 
	 * @param thumb
	 *            缩略图
	 * @param quality
	 *            JPEG压缩质量
	 * @param needRecycle
	 *            true：需要回收，false：不需要回收
	 * @return
	 */
	public static byte[] bmpToByteArray(final Bitmap thumb, final int quality,
			final boolean needRecycle) {
		final ByteArrayOutputStream output = new ByteArrayOutputStream();
		// Compression must come before recycle, since a recycled bitmap no longer has pixels to
		// encode.
		thumb.compress(Bitmap.CompressFormat.JPEG, quality, output);
		if (needRecycle) {
			thumb.recycle();
			System.gc();
		}
		final byte[] result = output.toByteArray();

		try {
			// Closing a ByteArrayOutputStream has no effect on the bytes already copied into
			// result.
			output.close();
		} catch (final Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 获取微信appid
	 * 
	 * @return
	 */
	public static String getWeixinAppId() {
		return WXAPPID;
	}

}
