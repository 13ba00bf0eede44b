/* 新浪微博 SDK 的替身（stand-in）：只含本模块调用的成员，真实应用换用微博 SDK。 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 分享的图片，以 PNG 字节保存（quality 0 即压缩最多，PNG 仍无损）
 */
public class ImageObject {

	public byte[] imageData;

	public void setImageObject(Bitmap bitmap) {
		imageData = toBytes(bitmap);
	}

	static byte[] toBytes(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 0, output);
		return output.toByteArray();
	}
}
