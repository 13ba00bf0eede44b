/* 微信 SDK 的替身（stand-in）：只含本模块调用的成员，真实应用换用微信 SDK。 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;

public class WXAPIFactory {

	/**
	 * checkSignature is ignored here, while in the WeChat SDK it turns on checking of WeChat's
	 * signature.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new WXApi(context, appId);
	}

	/**
	 * 通过 Intent 与微信客户端通信
	 */
	private static class WXApi implements IWXAPI {

		private final Context context;
		private String appId;

		WXApi(Context context, String appId) {
			this.context = context;
			this.appId = appId;
		}

		/**
		 * Only stores the id, while the SDK also registers it with WeChat.
		 */
		public boolean registerApp(String appId) {
			this.appId = appId;
			return isWXAppInstalled();
		}

		private PackageInfo wxPackage() {
			try {
				return context.getPackageManager().getPackageInfo(ConstantsAPI.WX_PACKAGE, 0);
			} catch (PackageManager.NameNotFoundException e) {
				return null;
			}
		}

		public boolean isWXAppInstalled() {
			return wxPackage() != null;
		}

		public boolean isWXAppSupportAPI() {
			PackageInfo info = wxPackage();
			return info != null && info.versionCode >= ConstantsAPI.MIN_SUPPORTED_VERSION;
		}

		/**
		 * Casts without validation, so any other request type throws, while the SDK checks
		 * arguments and returns false.
		 */
		public boolean sendReq(BaseReq req) {
			SendMessageToWX.Req send = (SendMessageToWX.Req) req;
			WXMediaMessage msg = send.message;
			Intent intent = new Intent(ConstantsAPI.ACTION_SEND_MESSAGE)
					.setPackage(ConstantsAPI.WX_PACKAGE)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
					.putExtra(ConstantsAPI.EXTRA_APP_ID, appId)
					.putExtra(ConstantsAPI.EXTRA_CALLER_PACKAGE, context.getPackageName())
					.putExtra(ConstantsAPI.EXTRA_TRANSACTION, send.transaction)
					.putExtra(ConstantsAPI.EXTRA_SCENE, send.scene)
					.putExtra(ConstantsAPI.EXTRA_TITLE, msg.title)
					.putExtra(ConstantsAPI.EXTRA_DESCRIPTION, msg.description)
					.putExtra(ConstantsAPI.EXTRA_THUMB_DATA, msg.thumbData);
			if (msg.mediaObject != null) {
				intent.putExtra(ConstantsAPI.EXTRA_WEBPAGE_URL, msg.mediaObject.webpageUrl);
			}
			context.startActivity(intent);
			// Always true, unlike the SDK.
			return true;
		}

		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || !intent.hasExtra(ConstantsAPI.EXTRA_COMMAND_TYPE)) {
				return false;
			}
			int type = intent.getIntExtra(ConstantsAPI.EXTRA_COMMAND_TYPE, 0);
			String transaction = intent.getStringExtra(ConstantsAPI.EXTRA_TRANSACTION);
			if (intent.hasExtra(ConstantsAPI.EXTRA_ERR_CODE)) {
				BaseResp resp = new BaseResp(type);
				resp.errCode = intent.getIntExtra(ConstantsAPI.EXTRA_ERR_CODE, 0);
				resp.errStr = intent.getStringExtra(ConstantsAPI.EXTRA_ERR_STR);
				resp.transaction = transaction;
				handler.onResp(resp);
			} else {
				BaseReq req = new BaseReq(type);
				req.transaction = transaction;
				handler.onReq(req);
			}
			return true;
		}
	}
}
