/* 微信 SDK 的替身（stand-in）：只含本模块调用的成员，真实应用换用微信 SDK。 */
package com.tencent.mm.sdk.constants;

/**
 * 命令类型，以及与微信客户端往来的 Intent 字段名
 */
public final class ConstantsAPI {

	public static final int COMMAND_SENDAUTH = 1;
	public static final int COMMAND_SENDMESSAGE_TO_WX = 2;
	public static final int COMMAND_GETMESSAGE_FROM_WX = 3;
	public static final int COMMAND_SHOWMESSAGE_FROM_WX = 4;

	/** 微信客户端包名 */
	public static final String WX_PACKAGE = "com.tencent.mm";
	/** 支持分享接口的最低微信版本号 */
	public static final int MIN_SUPPORTED_VERSION = 100;
	/** 发给微信的分享请求 */
	public static final String ACTION_SEND_MESSAGE = "com.tencent.mm.sdk.SEND_MESSAGE";

	public static final String EXTRA_APP_ID = "wx_app_id";
	public static final String EXTRA_CALLER_PACKAGE = "wx_caller_package";
	public static final String EXTRA_TRANSACTION = "wx_transaction";
	public static final String EXTRA_SCENE = "wx_scene";
	public static final String EXTRA_TITLE = "wx_title";
	public static final String EXTRA_DESCRIPTION = "wx_description";
	public static final String EXTRA_WEBPAGE_URL = "wx_webpage_url";
	public static final String EXTRA_THUMB_DATA = "wx_thumb_data";
	/** 微信回调时带回的字段 */
	public static final String EXTRA_COMMAND_TYPE = "wx_command_type";
	public static final String EXTRA_ERR_CODE = "wx_err_code";
	public static final String EXTRA_ERR_STR = "wx_err_str";
}
