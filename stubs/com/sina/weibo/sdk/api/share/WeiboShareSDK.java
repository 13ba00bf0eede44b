/* 新浪微博 SDK 的替身（stand-in）：只含本模块调用的成员，真实应用换用微博 SDK。 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

/**
 * 通过 Intent 与微博客户端通信；以下是包名、动作与 Intent 字段名
 */
public class WeiboShareSDK {

	public static final String WEIBO_PACKAGE = "com.sina.weibo";
	public static final String ACTION_SHARE = "com.sina.weibo.sdk.SHARE";

	public static final String EXTRA_APP_KEY = "wb_app_key";
	public static final String EXTRA_TOKEN = "wb_token";
	public static final String EXTRA_TRANSACTION = "wb_transaction";
	public static final String EXTRA_TEXT = "wb_text";
	public static final String EXTRA_IMAGE_DATA = "wb_image_data";
	public static final String EXTRA_TITLE = "wb_title";
	public static final String EXTRA_DESCRIPTION = "wb_description";
	public static final String EXTRA_ACTION_URL = "wb_action_url";
	public static final String EXTRA_DEFAULT_TEXT = "wb_default_text";
	public static final String EXTRA_THUMB_DATA = "wb_thumb_data";
	/** 微博回调时带回的字段 */
	public static final String EXTRA_ERR_CODE = "wb_err_code";
	public static final String EXTRA_ERR_MSG = "wb_err_msg";

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new WeiboShareAPI(context, appKey);
	}

	private static class WeiboShareAPI implements IWeiboShareAPI {

		private final Context context;
		private final String appKey;
		private WeiboAuthListener authListener;

		WeiboShareAPI(Context context, String appKey) {
			this.context = context;
			this.appKey = appKey;
		}

		/**
		 * Only checks that the Weibo client is installed; the Weibo SDK's registerApp registers
		 * the app key with the client.
		 */
		public boolean registerApp() {
			return isWeiboAppSupportAPI();
		}

		/**
		 * Any installed client counts as supported here; the Weibo SDK also checks the client's
		 * supported API level.
		 */
		public boolean isWeiboAppSupportAPI() {
			try {
				context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
				return true;
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
		}

		public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request,
				AuthInfo authInfo, String token, WeiboAuthListener listener) {
			authListener = listener;
			WeiboMultiMessage message = request.multiMessage;
			Intent intent = new Intent(ACTION_SHARE).setPackage(WEIBO_PACKAGE)
					.putExtra(EXTRA_APP_KEY, appKey)
					.putExtra(EXTRA_TOKEN, token)
					.putExtra(EXTRA_TRANSACTION, request.transaction);
			if (message.textObject != null) {
				intent.putExtra(EXTRA_TEXT, message.textObject.text);
			}
			if (message.imageObject != null) {
				intent.putExtra(EXTRA_IMAGE_DATA, message.imageObject.imageData);
			}
			WebpageObject page = message.mediaObject;
			if (page != null) {
				intent.putExtra(EXTRA_TITLE, page.title)
						.putExtra(EXTRA_DESCRIPTION, page.description)
						.putExtra(EXTRA_ACTION_URL, page.actionUrl)
						.putExtra(EXTRA_DEFAULT_TEXT, page.defaultText)
						.putExtra(EXTRA_THUMB_DATA, page.thumbData);
			}
			// Without a Weibo client this throws ActivityNotFoundException, where the Weibo SDK
			// falls back to sharing on a web page.
			activity.startActivity(intent);
			return true;
		}

		public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
			if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
				return false;
			}
			if (authListener != null && intent.hasExtra(Oauth2AccessToken.KEY_ACCESS_TOKEN)) {
				authListener.onComplete(intent.getExtras());
			}
			BaseResponse resp = new BaseResponse();
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
			resp.errMsg = intent.getStringExtra(EXTRA_ERR_MSG);
			resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
			response.onResponse(resp);
			return true;
		}
	}
}
