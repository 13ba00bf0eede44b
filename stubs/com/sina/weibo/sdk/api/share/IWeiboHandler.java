/* 新浪微博 SDK 的替身（stand-in）：只含本模块调用的成员，真实应用换用微博 SDK。 */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

	interface Response {
		void onResponse(BaseResponse response);
	}
}
