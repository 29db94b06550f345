/*
 * Turns a Bitmap into PNG bytes for a share thumbnail; PNG is lossless, so the quality value 100
 * has no effect.
 */
package com.privetia.englishprimary.common;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享用的工具
 */
public class Util_weixin {

	/** 图片转成PNG字节，用作分享的缩略图；needRecycle为true时回收原图 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		// Recycling comes after compress, because compress still reads the pixels.
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
