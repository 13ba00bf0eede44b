/*
 * Handles ShareImageTask results on the handler's thread. what 1 carries the WeChat message with
 * its thumbnail, which is sent through the helper's api using the helper's current scene. what 2
 * reports a failed image download to the listener. The helper is held weakly and looked up again
 * at each use.
 */
package com.alrinor.fesco.auth;

import android.os.Handler;
import android.os.Message;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;

import java.lang.ref.WeakReference;

class ShareHandler extends Handler {
	WeakReference<AuthLoginHelper> mHelper;
	
	ShareHandler(AuthLoginHelper helper){
		mHelper = new WeakReference<AuthLoginHelper>(helper);
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			WXMediaMessage mediaMsg = (WXMediaMessage) msg.obj;
			if (mediaMsg != null) {
				SendMessageToWX.Req req = new  SendMessageToWX.Req();
				req.transaction = mHelper.get().buildTransaction("share:webpage");
				req.message = mediaMsg;
				req.scene = mHelper.get().wxTo;
				mHelper.get().api.sendReq(req);
			} else {
				mHelper.get().authListener.onError(mHelper.get().platform, mHelper.get().action,new Exception("微信分享失败"));
						
			}
			break;
		case 2:
			mHelper.get().authListener.onError(mHelper.get().platform, mHelper.get().action,new Exception("微信分享图片获取失败"));
					
		}
	}
}
