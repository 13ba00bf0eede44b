/* 新浪微博 SDK 的替身（stand-in）：只含本模块调用的成员，真实应用换用微博 SDK。 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

/**
 * 应用在微博的授权信息
 */
public class AuthInfo {

	public final String appKey;
	public final String redirectUrl;
	public final String scope;

	/**
	 * The context is ignored here; the Weibo SDK's AuthInfo reads the app's package name and
	 * signing key hash from it.
	 */
	public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
		this.appKey = appKey;
		this.redirectUrl = redirectUrl;
		this.scope = scope;
	}
}
