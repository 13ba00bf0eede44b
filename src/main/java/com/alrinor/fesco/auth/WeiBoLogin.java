/*
 * Wraps the Weibo SDK for one Activity: SSO login, reading the user's profile, and sharing a web
 * page with an image, with every outcome reported to a LoginListener through success, error or
 * cancle. Sharing by URL stores the share fields, creates and registers the share API, downloads
 * picUrl on a new thread, and hands the bytes to mmHandler, which decodes them and calls
 * sendMultiMessage. Sharing by bitmap skips the download and sends at once. getInfo reads
 * mAccessToken, so login or a completed share must have set it first. onNewIntent passes Weibo's
 * reply to the share API once a share has created it.
 */
package com.alrinor.fesco.auth;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alrinor.fesco.auth.weibo.AccessTokenKeeper;
import com.alrinor.fesco.auth.weibo.UsersAPI;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.utils.Utility;

/**
 * 微博登录
 */
public class WeiBoLogin {

	/** 授权回调页 */
	public static final String REDIRECT_URL = "http://www.sina.com";

	/**
	 * 授权 Scope，多个权限用逗号分隔。
	 */
	public static final String SCOPE =
		"email,direct_messages_read,direct_messages_write,"
				+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
				+ "follow_app_official_microblog," + "invitation_write";
	/** 授权信息 */
	private AuthInfo mAuthInfo;
	/** SSO 授权 Handler */
	private SsoHandler mSsoHandler;
	/** Access Token 封装了获取接口数据需要的 Token、Token 的有效期等信息 */
	Oauth2AccessToken mAccessToken;
	/**
	 * Used for every SDK call; its application context is used when the share callback saves the
	 * token.
	 */
	Activity context;
	/**
	 * login and getInfo do nothing when this is null.
	 */
	LoginListener listener;
	/**
	 * Created anew by each share call, so it stays null until the first share and onNewIntent
	 * ignores replies before then.
	 */
	IWeiboShareAPI mWeiboShareAPI; // 微博分享
	/**
	 * One value serves as the text, web page title, description and default text.
	 */
	private String title;// 微博分享标题
	String picUrl;// 图片地址
	@SuppressWarnings("unused")
	private String summary;// 描述信息
	private String shareURl;// 分享链接
	private final static int MSG_SUCCESS = 1;// 获取图片成功的标志
	private final static int MSG_FAILURE = 2;// 获取图片失败的标志

	/**
	 * Set directly by the bitmap path, or decoded by mmHandler in the URL path.
	 */
	Bitmap imageBitMap;

	public WeiBoLogin(Activity context, LoginListener listener) {
		this.context = context;
		this.listener = listener;
	}

	/**
	 * The returned object carries the bitmap only when imageBitMap is non-null; otherwise it is
	 * empty.
	 */
	private ImageObject getImageObj() {
		ImageObject imageObject = new ImageObject();
		if (imageBitMap != null) {
			imageObject.setImageObject(imageBitMap);
		}
		return imageObject;
	}

	private TextObject getTextObj() {
		TextObject textObject = new TextObject();
		textObject.text = title;
		return textObject;
	}

	/**
	 * 微博分享 压缩bitmap
	 * 
	 * @param bitmap
	 * @return
	 */
	private Bitmap getThumbBitmap(Bitmap bitmap) {
		// Up to three square sizes are tried, each scaled from the original bitmap. If the first
		// encoding exceeds 30000 bytes, the code scales to THUMB_SIZE2 and encodes again; if that
		// still exceeds 30000, it scales to THUMB_SIZE3 and returns that without measuring it.
		int width = AuthLoginHelper.THUMB_SIZE1;
		int height = AuthLoginHelper.THUMB_SIZE1;
		Bitmap thumbBitmap = Bitmap.createScaledBitmap(bitmap, width, height,
				true);
		byte[] mImageData = AuthUtil.bmpToByteArray(thumbBitmap, false);
		if (mImageData == null || mImageData.length == 0) {
			// The error goes to the listener, and the null return still reaches setThumbImage in
			// getWebpageObj.
			listener.error(new Exception("微博分享图片获取失败"));
			return null;
		}
		if (mImageData.length > 30000) {
			width = AuthLoginHelper.THUMB_SIZE2;
			height = AuthLoginHelper.THUMB_SIZE2;
			thumbBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);

			mImageData = AuthUtil.bmpToByteArray(thumbBitmap, false);
			if (mImageData.length > 30000) {
				width = AuthLoginHelper.THUMB_SIZE3;
				height = AuthLoginHelper.THUMB_SIZE3;
				thumbBitmap = Bitmap
						.createScaledBitmap(bitmap, width, height, true);

			}
		}
		return thumbBitmap;
	}

	private WebpageObject getWebpageObj() {
		WebpageObject mediaObject = new WebpageObject();
		// A fresh GUID is made for each message.
		mediaObject.identify = Utility.generateGUID();
		// 设置标题
		mediaObject.title = title;
		// 设置描述信息
		mediaObject.description = title;
		// 设置缩略图
		mediaObject.setThumbImage(getThumbBitmap(imageBitMap));

		mediaObject.actionUrl = shareURl;
		mediaObject.defaultText = title;
		return mediaObject;
	}

	/**
	 * 微博微博分享
	 * 
	 * @param hasText
	 *            分享的内容是否有文本
	 * @param hasImage
	 *            分享的内容是否有图片
	 * @param hasWebpage
	 *            分享的内容是否有网页
	 */
	final void sendMultiMessage(final boolean hasText, final boolean hasImage,
			final boolean hasWebpage) {
		// Only slots whose flag is true are filled. Both share paths pass (false, true, true), so
		// messages carry an image and a web page but no separate text object.
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();// 初始化微博的分享消息
		if (hasText) {
			weiboMessage.textObject = getTextObj();
		}
		if (hasImage) {
			weiboMessage.imageObject = getImageObj();
		}
		if (hasWebpage) {
			weiboMessage.mediaObject = getWebpageObj();
		}

		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;

		// Built on first use and then reused; weiboinitsso replaces it on each SSO attempt.
		if (null == mAuthInfo) {
			mAuthInfo = new AuthInfo(context, Constants.WB_APP_ID,
					REDIRECT_URL, SCOPE);
		}

		// Prefers the token already in memory and falls back to the stored one.
		if (mAccessToken == null) {
			mAccessToken = AccessTokenKeeper.readAccessToken(context
					.getApplicationContext());
		}

		String token = "";
		if (mAccessToken != null) {
			token = mAccessToken.getToken();
		}
		// 发送请求消息到微博，唤起微博分享界面
		mWeiboShareAPI.sendRequest(context, request, mAuthInfo, token,
				shareListener);
	}

	/**
	 * 微博授权回调
	 */
	WeiboAuthListener shareListener = new WeiboAuthListener() {

		@Override
		public void onWeiboException(WeiboException e) {
			listener.error(new Exception("微博分享图片失败"));
		}

		// The token from the bundle is saved and kept in mAccessToken, so later shares and getInfo
		// reuse it.
		@Override
		public void onComplete(Bundle bundle) {
			// 保存微博的权限
			Oauth2AccessToken oauth2AccessToken = Oauth2AccessToken
					.parseAccessToken(bundle);
			AccessTokenKeeper.writeAccessToken(
					context.getApplicationContext(), oauth2AccessToken);
			mAccessToken = oauth2AccessToken;
			listener.success(bundle.toString());
		}

		@Override
		public void onCancel() {
			listener.cancle();
		}
	};

	/**
	 * 初始化微博分享，并在子线程获取图片
	 */
	private void weiboShareInite() {

		// 创建微博分享 实例对象
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context,
				Constants.WB_APP_ID);
		// 注册应用
		mWeiboShareAPI.registerApp();
		// 获取图片的工作放在子线程
		new Thread(runnable).start();
	}

	/**
	 * 通过bitmap 分享到微博
	 */
	private void weiboShareBegin() {
		// 创建微博分享 实例对象
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context,
				Constants.WB_APP_ID);
		// 注册应用
		mWeiboShareAPI.registerApp();
		// 判断是否安装微博
		if (mWeiboShareAPI != null && mWeiboShareAPI.isWeiboAppSupportAPI()) {
			sendMultiMessage(false, true, true);
		} else {
			listener.error(new Exception("设备不支持微博"));
		}
	}

	/**
	 * 获取图片的线程
	 */
	private Runnable runnable = new Runnable() {

		// Runs off the main thread. The message is obtained before the try block so that both
		// outcomes send the same instance.
		public void run() {
			Message msg = mmHandler.obtainMessage();
			try {
				byte[] data = AuthUtil.getHtmlByteArray(picUrl);
				msg.what = MSG_SUCCESS;
				msg.obj = data;
				mmHandler.sendMessage(msg);
			} catch (Exception e) {
				// Any exception from the download ends here, and msg.obj is left unset.
				msg.what = MSG_FAILURE;
				mmHandler.sendMessage(msg);
			}
		}
	};

	/**
	 * 创建handler
	 */
	Handler mmHandler = new Handler() {
		// Handler() without a Looper binds to the thread that constructed WeiBoLogin, so decoding
		// and sending happen there.
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_SUCCESS:// 当成功获取到图片
					byte[] data = (byte[]) msg.obj;
					imageBitMap = BitmapFactory.decodeByteArray(data, 0,
							data.length);
					// 数据为空或不是图片时解码为 null，按图片获取失败处理
					if (imageBitMap == null) {
						listener.error(new Exception("微博分享图片获取失败"));
						break;
					}
					// The URL path checks Weibo app support only here, after the image has
					// arrived.
					if (mWeiboShareAPI != null
							&& mWeiboShareAPI.isWeiboAppSupportAPI()) {
						sendMultiMessage(false, true, true);// 初始化微博的分享消息
					} else {
						listener.error(new Exception("微博分享失败"));
					}
					break;
				case MSG_FAILURE:// 当图片获取失败
					listener.error(new Exception("微博分享图片获取失败"));
					break;
			}
		}
	};

	/**
	 * Returns null until weiboinitsso starts SSO authorization.
	 */
	public SsoHandler getmSsoHandler() {
		return mSsoHandler;
	}

	/**
	 * Stores the fields and starts the download; the share screen opens only after the image is
	 * fetched and decoded.
	 */
	public void _weiboShare(String title, String url, String summary,
			String shareURl) {
		this.title = title;
		this.picUrl = url;
		this.summary = summary;
		this.shareURl = shareURl;
		weiboShareInite();
	}

	/**
	 * Shares immediately on the calling thread, with no download step.
	 */
	public void _weiboShareByBitmap(String title, Bitmap bitmap, String shareURl) {
		this.title = title;
		this.imageBitMap = bitmap;
		this.shareURl = shareURl;
		weiboShareBegin();
	}

	/**
	 * 微博获取 个人信息 RequestListener callback
	 */
	private RequestListener mListener = new RequestListener() {

		@Override
		public void onWeiboException(WeiboException e) {
			listener.error(new Exception("授权失败:" + "个人信息读取失败"));
		}

		@Override
		public void onComplete(String response) {
			// An empty response is reported as an error, not as success.
			if (!TextUtils.isEmpty(response)) {
				listener.success(response);
			} else {
				listener.error(new Exception("授权失败::" + "个人信息为空"));
			}
		}
	};

	/**
	 * 微博获取 个人信息
	 */
	private void weiBoInitialUserInfo() {
		// 获取用户信息接口
		UsersAPI mUsersAPI = new UsersAPI(context, Constants.WB_APP_ID,
				mAccessToken);
		// The token's uid must parse as a long; mAccessToken must already be set.
		long uid = Long.parseLong(mAccessToken.getUid());
		mUsersAPI.show(uid, mListener);

	}

	/**
	 * 微博登录授权
	 */
	private void weiboinitsso() {
		// 已有有效的 AccessToken 时直接返回，否则发起 SSO 授权
		if (null != mAuthInfo && null != mAccessToken
				&& mAccessToken.isSessionValid()) {
			// Reports the token's toString, while a fresh SSO reports the bundle's toString.
			// mAuthInfo is null until a share or an earlier login, so a first login goes to SSO.
			listener.success(mAccessToken.toString());
		} else {
			mAuthInfo = new AuthInfo(context, Constants.WB_APP_ID,
					REDIRECT_URL, SCOPE);
			// A new SsoHandler is made for each attempt and kept for getmSsoHandler.
			mSsoHandler = new SsoHandler(context, mAuthInfo);
			mSsoHandler.authorize(new AuthListener());
		}
	}

	/**
	 * 微博 登录授权回调
	 */
	class AuthListener implements WeiboAuthListener {

		@Override
		public void onCancel() {
			listener.cancle();
		}

		@Override
		public void onComplete(Bundle bundle) {
			// mAccessToken is replaced even when the new token turns out invalid.
			mAccessToken = Oauth2AccessToken.parseAccessToken(bundle);
			if (mAccessToken.isSessionValid()) {
				// 保存微博的权限
				AccessTokenKeeper.writeAccessToken(context, mAccessToken);
				listener.success(bundle.toString());
			} else {
				listener.error(new Exception("授权失败:非官方APP"));
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			listener.error(new Exception("授权失败:跳转微博失败"));
		}
	}

	/**
	 * 微博登录
	 */
	public void login() {
		if (null != listener) {
			weiboinitsso();
		}
	}

	/**
	 * 微博获取用户信息
	 */
	public void getInfo() {
		if (null != listener) {
			weiBoInitialUserInfo();
		}
	}

	/**
	 * 微博分享 新请求时 实例化
	 * 
	 * @param intent
	 * @param responseShare
	 */
	public void onNewIntent(Intent intent, IWeiboHandler.Response responseShare) {
		// Before any share has created the API, the intent is dropped silently.
		if (mWeiboShareAPI != null) {
			mWeiboShareAPI.handleWeiboResponse(intent, responseShare);
		}
	}

}
