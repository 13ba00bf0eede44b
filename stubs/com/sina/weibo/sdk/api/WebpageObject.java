/* 新浪微博 SDK 的替身（stand-in）：只含本模块调用的成员，真实应用换用微博 SDK。 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

/**
 * 分享的网页
 */
public class WebpageObject {

	public String identify;
	public String title;
	public String description;
	public String actionUrl;
	public String defaultText;
	public byte[] thumbData;

	public void setThumbImage(Bitmap bitmap) {
		thumbData = ImageObject.toBytes(bitmap);
	}
}
