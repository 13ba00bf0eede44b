/*
 * Fetches a Weibo user's profile JSON from users/show on a new thread. It hands the raw text, or a
 * wrapped error, to a RequestListener. The app key and token given to the constructor go into the
 * query of every request.
 */
package com.alrinor.fesco.auth.weibo;

import android.content.Context;
import android.net.Uri;

import com.alrinor.fesco.auth.AuthUtil;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

/**
 * 微博用户信息接口
 */
public class UsersAPI {

	/** 微博开放接口地址 */
	public static String API_SERVER = "https://api.weibo.com/2";

	private final String appKey;
	private final Oauth2AccessToken accessToken;

	public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
		this.appKey = appKey;
		this.accessToken = accessToken;
	}

	/**
	 * 在子线程读取用户信息，结果交给 listener
	 */
	public void show(final long uid, final RequestListener listener) {
		// Uri.Builder percent-encodes each query value, so a token that contains '&' cannot split
		// the query.
		final String url = Uri.parse(API_SERVER + "/users/show.json").buildUpon()
				.appendQueryParameter("source", appKey)
				.appendQueryParameter("access_token", accessToken.getToken())
				.appendQueryParameter("uid", String.valueOf(uid))
				.build().toString();
		new Thread(new Runnable() {

			public void run() {
				String result;
				try {
					result = new String(AuthUtil.getHtmlByteArray(url), "UTF-8");
				} catch (Exception e) {
					// Network failures and non-200 statuses from AuthUtil arrive here. The
					// listener is called on the worker thread, not the main thread.
					listener.onWeiboException(new WeiboException("用户信息请求失败:" + e.getMessage()));
					return;
				}
				// This call is kept outside the try, so an exception thrown by onComplete is not
				// reported as a request failure.
				listener.onComplete(result);
			}
		}).start();
	}
}
