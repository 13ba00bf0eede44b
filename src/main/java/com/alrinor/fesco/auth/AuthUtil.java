/*
 * Helpers used for sharing. One compresses a bitmap to PNG bytes and can recycle it afterwards.
 * The other fetches a URL with an HTTP GET and returns the whole response body as a byte array
 * held in memory.
 */
package com.alrinor.fesco.auth;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 分享工具方法
 */
public class AuthUtil {

	/**
	 * bitmap 压缩为 PNG 字节数组。PNG 无损，quality 只作压缩级别的提示：100 不压缩，0 压缩最多
	 * 
	 * @param needRecycle
	 *            压缩后是否回收 bitmap
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 0, output);
		if (needRecycle) {
			// The bitmap is recycled only after compress has written its bytes, so the caller must
			// not draw it after passing true.
			bmp.recycle();
		}
		return output.toByteArray();
	}

	/**
	 * GET 请求，返回响应内容；连接失败或状态码不是 200 时抛出异常
	 */
	public static byte[] getHtmlByteArray(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Any status except 200, for example 404, becomes an IOException, so an error page
			// never comes back as data.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("请求失败:" + conn.getResponseCode() + " " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				output.write(buffer, 0, len);
			}
			in.close();
			return output.toByteArray();
		} finally {
			// This runs on success and on every exception, so the connection is released in both
			// cases.
			conn.disconnect();
		}
	}
}
