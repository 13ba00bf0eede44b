package com.alrinor.fesco.auth;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import com.tencent.mm.sdk.modelmsg.WXMediaMessage;

import java.io.InputStream;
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
			InputStream in = url_img.openStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			Bitmap mBitmap = Bitmap.createScaledBitmap(bitmap, AuthLoginHelper.THUMB_SIZE1, AuthLoginHelper.THUMB_SIZE1, true);
			// Only the scaled copy is used after this. A source that is already 150x150 may come
			// back as the same bitmap, which must not be recycled.
			if (mBitmap != bitmap) {
				bitmap.recycle();
			}
			byte[] data = AuthUtil.bmpToByteArray(mBitmap, true);
			// The error callback runs on the handler's thread, as the other results do.
			if (data == null || data.length == 0) {
				helper.mmHandler.post(new Runnable() {
					public void run() {
						helper.authListener.onError(helper.platform, helper.action, new Exception("分享的图片为空"));
					}
				});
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
