/* 微信 SDK 的替身（stand-in）：只含本模块调用的成员，真实应用换用微信 SDK。 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendMessageToWX {

	/**
	 * 发送消息到微信会话或朋友圈
	 */
	public static class Req extends BaseReq {

		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;

		public Req() {
			super(ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX);
		}
	}
}
