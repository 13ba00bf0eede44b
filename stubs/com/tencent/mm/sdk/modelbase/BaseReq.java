/* 微信 SDK 的替身（stand-in）：只含本模块调用的成员，真实应用换用微信 SDK。 */
package com.tencent.mm.sdk.modelbase;

/**
 * 与微信之间的请求
 */
public class BaseReq {

	public String transaction;
	private final int type;

	/**
	 * Concrete here, while the SDK's BaseReq is abstract.
	 */
	public BaseReq(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
