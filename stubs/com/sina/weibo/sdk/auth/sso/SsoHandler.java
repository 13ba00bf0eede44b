/* 新浪微博 SDK 的替身（stand-in）：只含本模块调用的成员，真实应用换用微博 SDK。 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * 唤起微博客户端授权，结果经 onActivityResult 交回 authorizeCallBack
 */
public class SsoHandler {

	public static final int REQUEST_CODE = 0x5742;
	public static final String ACTION_AUTHORIZE = "com.sina.weibo.sdk.AUTHORIZE";
	public static final String EXTRA_REDIRECT_URL = "wb_redirect_url";
	public static final String EXTRA_SCOPE = "wb_scope";
	/** 授权失败时微博带回的错误信息 */
	public static final String EXTRA_ERROR = "error";

	private final Activity activity;
	private final AuthInfo authInfo;
	private WeiboAuthListener listener;

	public SsoHandler(Activity activity, AuthInfo authInfo) {
		this.activity = activity;
		this.authInfo = authInfo;
	}

	public void authorize(WeiboAuthListener listener) {
		this.listener = listener;
		Intent intent = new Intent(ACTION_AUTHORIZE).setPackage(WeiboShareSDK.WEIBO_PACKAGE)
				.putExtra(WeiboShareSDK.EXTRA_APP_KEY, authInfo.appKey)
				.putExtra(EXTRA_REDIRECT_URL, authInfo.redirectUrl)
				.putExtra(EXTRA_SCOPE, authInfo.scope);
		// Without the Weibo client this throws ActivityNotFoundException, where the Weibo SDK
		// falls back to web authorization.
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE) {
			return;
		}
		if (resultCode == Activity.RESULT_CANCELED) {
			listener.onCancel();
		} else if (resultCode == Activity.RESULT_OK) {
			if (data != null && data.hasExtra(Oauth2AccessToken.KEY_ACCESS_TOKEN)) {
				listener.onComplete(data.getExtras());
			} else {
				listener.onWeiboException(new WeiboException(data == null ? "授权无结果" : data.getStringExtra(EXTRA_ERROR)));
			}
		}
	}
}
