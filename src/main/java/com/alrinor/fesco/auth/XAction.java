/*
 * Integer codes naming which operation an auth callback reports.
 */
package com.alrinor.fesco.auth;

/**
 * 授权操作类型
 */
public class XAction {
	public final static int ACTION_AUTH = 1;
	public final static int ACTION_USER_INFO = 2;
	public final static int ACTION_SHARE = 3;
}
