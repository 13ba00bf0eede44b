package com.alrinor.fesco.auth;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import com.tencent.mm.sdk.modelmsg.WXMediaMessage;

import java.net.URL;

/**
 * 微信分享异步任务 获取图片，生成内容，发送到微信
 */
class ShareImageTask implements Runnable
{
	final AuthLoginHelper helper;
	WXMediaMessage wxMsg;
	String url;
	
	public ShareImageTask(AuthLoginHelper helper,WXMediaMessage msg,String url) {
		this.helper = helper;
		this.wxMsg = msg;
		this.url = url;
	}
	@Override
	public void run() {
		// Taken before the try so the catch can still send it.
		Message msg = helper.mmHandler.obtainMessage();
		try {
			URL url_img = new URL(url);
			Bitmap bitmap = BitmapFactory.decodeStream(url_img.openStream());
			Bitmap mBitmap = Bitmap.createScaledBitmap(bitmap, AuthLoginHelper.THUMB_SIZE1, AuthLoginHelper.THUMB_SIZE1, true);
			// Only the scaled copy is used after this.
			bitmap.recycle();
			byte[] data = AuthUtil.bmpToByteArray(mBitmap, true);
			// This error callback runs on the download thread, not through the handler.
			if (data == null || data.length == 0) {
				helper.authListener.onError(helper.platform, helper.action, new Exception("分享的图片为空"));
				return;
			}
			wxMsg.thumbData = data;
			msg.what = 1;
			msg.obj = wxMsg;
			helper.mmHandler.sendMessage(msg);
		} catch (Exception e) {
			msg.what = 2;
			helper.mmHandler.sendMessage(msg);
		}
	}
	
}
