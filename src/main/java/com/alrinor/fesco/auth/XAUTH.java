package com.alrinor.fesco.auth;

/**
 * 第三方授权类型
 */
public class XAUTH {
	/**
	 * 微信授权
	 */
	public final static int TYPE_WX = 1;

	/**
	 * QQ授权
	 */
	public final static int TYPE_QQ = 2;

	/**
	 * 微博授权
	 */
	public final static int TYPE_WB = 3;

	/**
	 * 微信朋友圈
	 */
	public final static int TYPE_WX_CIRCLE = 4;
}
