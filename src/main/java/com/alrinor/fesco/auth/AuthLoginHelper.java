/*
 * Starts web-page shares to WeChat (chat or moments) and Weibo, and reports each outcome to one
 * XAuthListener. doShare and doShareByBitmap store the platform, listener and share action in
 * fields, pick the WeChat scene, then call a private routine. Weibo work goes to a lazily built
 * WeiBoLogin, whose results come back through loginListener. A URL thumbnail is fetched by
 * ShareImageTask on a new thread and the request is sent from ShareHandler, while a bitmap
 * thumbnail is sent at once. WeChat replies reach onWXResp through WXCallbackActivity and are read
 * against the fields as the last share left them.
 */
package com.alrinor.fesco.auth;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;

import com.alrinor.fesco.Logger;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 第三方登陆,分享帮助类
 */

public class AuthLoginHelper {
	
	public static final int THUMB_SIZE1 = 150;
	public static final int THUMB_SIZE2 = 120;
	public static final int THUMB_SIZE3 = 96;
	/**
	 * Static, so every helper shares one activity; each constructor run overwrites it, and the
	 * WeChat and Weibo calls use whichever was set last.
	 */
	private static Activity mActivity;
	XAuthListener authListener;
	int action;
	/**
	 * Scene for the next WeChat request. ShareHandler reads it only when the thumbnail arrives, so
	 * a share started before the download finishes changes the scene of the earlier one.
	 */
	int wxTo=SendMessageToWX.Req.WXSceneSession;
	IWXAPI api;
	
	/** 创建授权帮助类  **/
	public AuthLoginHelper(Activity mActivity){
		AuthLoginHelper.mActivity=mActivity;
	}
	
	/**
	 * The first call creates the helper with the given activity; later calls return that same
	 * helper and ignore the argument.
	 */
	public static AuthLoginHelper get(Activity mActivity){
		if (instance==null) {
			instance=new AuthLoginHelper(mActivity);
		}
		return instance;
	}
	
	private static AuthLoginHelper instance;
	
	/**
	 * Built with the no-argument Handler constructor during field initialization, so its messages
	 * run on the looper of the thread that created the helper.
	 */
	Handler mmHandler = new ShareHandler(this);

	/*************************************微信******************************************/
	private void _weixinShare(String title,String thumb,String desc,String urlpath) {
		try {
			// With no activity nothing is sent and no callback fires.
			if (mActivity != null) {
				//创建微信api实例
				api=WXAPIFactory.createWXAPI(mActivity, Constants.WX_APP_ID, true);
				//注册应用
				api.registerApp(Constants.WX_APP_ID);
				//如果没安装微信则无法唤起微信
				if (api.isWXAppInstalled()) {
					//微信API是否支持发送消息给微信
					if (api.isWXAppSupportAPI()) {
						// thumbData is still unset here; ShareImageTask fills it and passes msg to
						// ShareHandler, which sends the request.
						WXWebpageObject webpage = new WXWebpageObject();
						webpage.webpageUrl = urlpath;
						WXMediaMessage msg = new WXMediaMessage();
						msg.title = title;
						msg.mediaObject = webpage;
						msg.description = desc;
						// 缩略图在后台线程下载后再发送
						new Thread(new ShareImageTask(this, msg, thumb)).start();
					} else {
						authListener.onError(platform, action, new Exception("请更新微信到最新版本"));
					}
				} else {
					authListener.onError(platform, action, new Exception("请先下载微信客户端"));
				}
			}
		} catch (Exception e) {
			// Exceptions here are only printed; the listener is not told.
			e.printStackTrace();
		}
	}
	
	/**
	 * Same checks as _weixinShare, but the request is sent on the calling thread because the
	 * thumbnail is already in memory.
	 */
	private void _shareToWxByBitmap(String title, Bitmap bitmap, String url) {
		if (mActivity != null) {
			api = WXAPIFactory.createWXAPI(mActivity, Constants.WX_APP_ID, true);
			api.registerApp(Constants.WX_APP_ID);
			if (api.isWXAppInstalled()) {
				if (api.isWXAppSupportAPI()) {
					WXWebpageObject webpage = new WXWebpageObject();
					webpage.webpageUrl = url;
					WXMediaMessage msg = new WXMediaMessage();
					
					// Only moments gets a title; a chat share carries the text in description
					// alone.
					if (wxTo!=SendMessageToWX.Req.WXSceneSession) {
						msg.title = title;
					}
					msg.mediaObject = webpage;
					msg.description = title;
					// Always scaled to 150x150, whatever the source aspect ratio. A source that is
					// already 150x150 may come back as the same bitmap: the caller's is not recycled.
					Bitmap mBitmap = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE1, THUMB_SIZE1, true);
					byte[] data = AuthUtil.bmpToByteArray(mBitmap, mBitmap != bitmap);
					// A null or empty thumbnail ends the share with an error, and no request is
					// sent.
					if (data != null && data.length != 0) {
						msg.thumbData = data;
						SendMessageToWX.Req req = new  SendMessageToWX.Req();
						req.transaction = buildTransaction("share:webpage");
						req.message = msg;
						req.scene = wxTo;
						api.sendReq(req);
					} else {
						authListener.onError(platform, action,new Exception("分享的图片为空"));
					}
				} else {
					authListener.onError(platform, action,new Exception("请更新微信到最新版本"));
				}
			} else {
				authListener.onError(platform, action,new Exception("请先下载微信客户端"));
			}
		}
	}
	
	/**
	 * Appends the current milliseconds to the type, e.g. "share:webpage" at 12345 ms gives
	 * "share:webpage12345"; onWXResp looks for the "share" substring to recognise the reply.
	 */
	final String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
	/**************************************微博*****************************************/
	/** SSO 授权认证实例. */
	private SsoHandler mSsoHandler;
	private WeiBoLogin weiBoLogin;
	/**
	 * Passes WeiBoLogin results to the XAuthListener, adding the platform and action held at
	 * callback time; results are dropped while no listener is set.
	 */
	private LoginListener loginListener=new LoginListener() {
		
		@Override
		public void success(String result) {
			if (authListener!=null) {
				authListener.onComplete(platform, action, result);
			}
		}
		
		@Override
		public void error(Throwable throwable) {
			if (authListener!=null) {
				authListener.onError(platform, action, throwable);
			}
		}
		
		@Override
		public void cancle() {
			if (authListener!=null) {
				authListener.onCancel(platform, action);
			}
		}
	};

	private void _weiboShare(String title,String thumb,String desc,String urlpath) {
		// Created once and kept, so it stays bound to the activity that was current at first use.
		if (weiBoLogin==null) {
			weiBoLogin=new WeiBoLogin(mActivity, loginListener);
		}
		weiBoLogin._weiboShare(title, thumb, desc, urlpath);
	};
	
	private void _weiboShareByBitmap(String title, Bitmap bitmap,
			String url) {
		if (weiBoLogin==null) {
			weiBoLogin=new WeiBoLogin(mActivity, loginListener);
		}
		
		weiBoLogin._weiboShareByBitmap(title, bitmap, url);
    };

	/**
	 * Forwards only when the latest share call used XAUTH.TYPE_WB.
	 */
	public void onActivityResult(int requestCode,int resultCode,Intent data) {
		//如果是新浪授权，则进行回调
		if (platform==XAUTH.TYPE_WB && mSsoHandler!=null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Builds the WeiBoLogin on demand, so a Weibo reply that arrives before any share in this
	 * process still reaches a handler.
	 */
	public void onNewIntent(Intent intent,IWeiboHandler.Response baseRequest) {
		if (weiBoLogin==null) {
			weiBoLogin=new WeiBoLogin(mActivity, loginListener);
		}
		weiBoLogin.onNewIntent(intent,baseRequest);
	}
	
	public void onWXReq(BaseReq baseReq) {
		
		switch (baseReq.getType()) {
		case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
			Logger.printDebug("COMMAND_GETMESSAGE_FROM_WX");
			break;
		case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
			Logger.printDebug("COMMAND_SHOWMESSAGE_FROM_WX");
			break;
		case ConstantsAPI.COMMAND_SENDAUTH:
			Logger.printDebug("COMMAND_SENDAUTH");
			break;
		default:
			Logger.printDebug("onWXReq default");
			break;
		}
	}
	
	public void onWXResp(BaseResp resp) {
		String transaction=resp.transaction;
		// Handled as a share response when the type is send-message or the transaction contains
		// "share", and only when a share has set a listener (after a process restart the callback
		// activity creates a helper without one). Auth denied and every other code are both
		// reported through onError.
		if (authListener!=null && (resp.getType()==ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX || (transaction!=null&&transaction.contains("share"))) ){
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				authListener.onComplete(platform, action, "微信分享成功");
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				authListener.onCancel(platform, action);
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				authListener.onError(platform, action, new Exception("微信分享失败 error: "+resp.errStr));
				break;
			default:
				authListener.onError(platform, action, new Exception("微信分享失败 error: "+resp.errStr));
				break;
			}
		}
		
	}
	
	/*******************************公共方法********************************/
	int platform;
	private void getData(String qqqq,int pl){}
	
	// platform: 3 微博, 1 微信好友, 4 微信朋友圈; action 3 表示分享
	public void doShare(int platform,XAuthListener authListener,String title,String thumb,String desc,String urlpath) {
		// Fields are written before dispatch because every callback, including WeChat replies
		// handled in another activity, reads platform, action and listener from here.
		this.platform=platform;
		this.authListener=authListener;
		action=XAction.ACTION_SHARE;
		
		//分享
		if (this.platform==XAUTH.TYPE_WB) {
			_weiboShare(title, thumb, desc, urlpath);
		}else if (this.platform==XAUTH.TYPE_WX) {
			wxTo=SendMessageToWX.Req.WXSceneSession;
			_weixinShare(title, thumb, desc, urlpath);
		}else if (this.platform==XAUTH.TYPE_WX_CIRCLE) {
			wxTo=SendMessageToWX.Req.WXSceneTimeline;
			
			_weixinShare(title, thumb, desc, urlpath);
		}
	}
	
	public void doShareByBitmap(int platform,XAuthListener authListener,String title,Bitmap bit,String url) {
		this.platform=platform;
		this.authListener=authListener;
		this.action=XAction.ACTION_SHARE;
		//分享
		if (this.platform==XAUTH.TYPE_WB) {
			_weiboShareByBitmap(title, bit, url);
		}else if (this.platform==XAUTH.TYPE_WX) {
			wxTo=SendMessageToWX.Req.WXSceneSession;
			_shareToWxByBitmap(title, bit, url);
		}else if (this.platform==XAUTH.TYPE_WX_CIRCLE) {
			wxTo=SendMessageToWX.Req.WXSceneTimeline;
			_shareToWxByBitmap(title, bit, url);
		}
		
	}
	
	
}
