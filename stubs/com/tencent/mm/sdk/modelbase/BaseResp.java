/* 微信 SDK 的替身（stand-in）：只含本模块调用的成员，真实应用换用微信 SDK。 */
package com.tencent.mm.sdk.modelbase;

/**
 * 微信返回的结果
 */
public class BaseResp {

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;
	public String errStr;
	public String transaction;
	private final int type;

	/**
	 * The SDK's BaseResp is abstract.
	 */
	public BaseResp(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
