/*
 * Tests WeChat sharing through AuthLoginHelper with a faked WeChat install. It checks the extras
 * of the Intent sent to WeChat and the errors for a missing client, an old client or a failed
 * thumbnail download. It also checks how WXEntryActivity turns WeChat's callback Intents into
 * listener events. In the expected strings, 1 stands for TYPE_WX, 4 for TYPE_WX_CIRCLE, and 3 is
 * the sharing action.
 */
package com.alrinor.fesco.auth;

import static com.tencent.mm.sdk.constants.ConstantsAPI.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alrinor.fesco.Logger;
import com.alrinor.fesco.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

public class WeChatShareTest extends AuthTestBase {

	@Test
	public void shareByThumbUrlSendsWebpageToTimeline() throws Exception {
		// A version exactly at the minimum counts as supported.
		install(WX_PACKAGE, MIN_SUPPORTED_VERSION);
		bodies.put("/thumb.png", AuthUtil.bmpToByteArray(image(64, false), true));

		// The thumbnail is downloaded first, so the Intent is sent later and await polls for it.
		helper.doShare(XAUTH.TYPE_WX_CIRCLE, recorder, "标题", url("/thumb.png"), "描述", "https://fesco.example/page");

		Intent intent = await(this::sent);
		assertEquals(WX_PACKAGE, intent.getPackage());
		assertEquals("wx-app", intent.getStringExtra(EXTRA_APP_ID));
		assertEquals("标题", intent.getStringExtra(EXTRA_TITLE));
		assertEquals("描述", intent.getStringExtra(EXTRA_DESCRIPTION));
		assertEquals("https://fesco.example/page", intent.getStringExtra(EXTRA_WEBPAGE_URL));
		// Scene 1 is the timeline; chat uses scene 0.
		assertEquals(1, intent.getIntExtra(EXTRA_SCENE, -1));
		assertTrue(intent.getStringExtra(EXTRA_TRANSACTION).matches("share:webpage\\d+"));
		// The 64-pixel source comes out 150 pixels wide, so the thumbnail is scaled to 150 rather
		// than kept at its own size.
		assertEquals(150, width(intent.getByteArrayExtra(EXTRA_THUMB_DATA)));
		// Sending alone reports nothing; results come only from WeChat's callback.
		assertNull(recorder.event);
	}

	@Test
	public void shareByBitmapGivesTitleOnlyOnTimeline() {
		install(WX_PACKAGE, MIN_SUPPORTED_VERSION);

		// Sharing a bitmap is synchronous, so the Intent is ready right after the call.
		helper.doShareByBitmap(XAUTH.TYPE_WX, recorder, "标题", image(300, false), "https://fesco.example/a");
		Intent chat = sent();
		assertEquals(0, chat.getIntExtra(EXTRA_SCENE, -1));
		// In chat the title travels as the description, and the title extra stays empty.
		assertNull(chat.getStringExtra(EXTRA_TITLE));
		assertEquals("标题", chat.getStringExtra(EXTRA_DESCRIPTION));
		assertEquals("https://fesco.example/a", chat.getStringExtra(EXTRA_WEBPAGE_URL));
		assertEquals(150, width(chat.getByteArrayExtra(EXTRA_THUMB_DATA)));

		helper.doShareByBitmap(XAUTH.TYPE_WX_CIRCLE, recorder, "标题", image(300, false), "https://fesco.example/a");
		Intent timeline = sent();
		assertEquals(1, timeline.getIntExtra(EXTRA_SCENE, -1));
		assertEquals("标题", timeline.getStringExtra(EXTRA_TITLE));
	}

	@Test
	public void shareErrorsReachListener() throws Exception {
		helper.doShareByBitmap(XAUTH.TYPE_WX, recorder, "标题", image(300, false), "https://fesco.example/a");
		assertEquals("error 1 3 请先下载微信客户端", recorder.event);

		// One version below the minimum.
		install(WX_PACKAGE, MIN_SUPPORTED_VERSION - 1);
		helper.doShare(XAUTH.TYPE_WX, recorder, "标题", url("/thumb.png"), "描述", "https://fesco.example/a");
		assertEquals("error 1 3 请更新微信到最新版本", recorder.event);

		install(WX_PACKAGE, MIN_SUPPORTED_VERSION);
		// Cleared so that await waits for the new asynchronous error instead of returning the old
		// one.
		recorder.event = null;
		helper.doShare(XAUTH.TYPE_WX_CIRCLE, recorder, "标题", url("/missing.png"), "描述", "https://fesco.example/a");
		assertEquals("error 4 3 微信分享图片获取失败", await(() -> recorder.event));
		// A failed download sends nothing to WeChat.
		assertNull(sent());
	}

	/**
	 * Builds the Intent WeChat would send back and creates WXEntryActivity with it. A null errCode
	 * leaves that extra out.
	 */
	private WXEntryActivity callback(int type, Integer errCode) {
		Intent intent = new Intent().putExtra(EXTRA_COMMAND_TYPE, type).putExtra(EXTRA_ERR_STR, "拒绝")
				.putExtra(EXTRA_TRANSACTION, "share:webpage1");
		if (errCode != null) {
			intent.putExtra(EXTRA_ERR_CODE, errCode);
		}
		return Robolectric.buildActivity(WXEntryActivity.class, intent).create().get();
	}

	@Test
	public void weChatResultReachesListenerAndClosesPage() {
		install(WX_PACKAGE, MIN_SUPPORTED_VERSION);
		// The shared instance is used because the callback page finds the listener through it, as
		// the reset of the static field below shows.
		AuthLoginHelper.get(activity).doShareByBitmap(XAUTH.TYPE_WX, recorder, "标题", image(300, false), "https://fesco.example/a");

		WXEntryActivity page = callback(COMMAND_SENDMESSAGE_TO_WX, BaseResp.ErrCode.ERR_OK);
		assertEquals("complete 1 3 微信分享成功", recorder.event);
		assertTrue(page.isFinishing());
	}

	@Test
	public void weChatResultCodesAndRequests() throws Exception {
		install(WX_PACKAGE, MIN_SUPPORTED_VERSION);
		AuthLoginHelper.get(activity).doShareByBitmap(XAUTH.TYPE_WX_CIRCLE, recorder, "标题", image(300, false), "https://fesco.example/a");

		callback(COMMAND_SENDMESSAGE_TO_WX, BaseResp.ErrCode.ERR_USER_CANCEL);
		assertEquals("cancel 4 3", recorder.event);
		// ERR_AUTH_DENIED becomes an error that carries WeChat's error string.
		callback(COMMAND_SENDMESSAGE_TO_WX, BaseResp.ErrCode.ERR_AUTH_DENIED);
		assertEquals("error 4 3 微信分享失败 error: 拒绝", recorder.event);

		recorder.event = null;
		// A show-message command with no error code only logs its name and closes the page.
		WXEntryActivity page = callback(COMMAND_SHOWMESSAGE_FROM_WX, null);
		assertNull(recorder.event);
		assertTrue(page.isFinishing());
		assertEquals("COMMAND_SHOWMESSAGE_FROM_WX", ShadowLog.getLogsForTag(Logger.TAG).get(0).msg);

		// 进程重启后回到回调页：新建的 helper 没有监听器
		Field instance = AuthLoginHelper.class.getDeclaredField("instance");
		// With the static field set to null, the page must still finish even though there is no
		// listener to call.
		instance.setAccessible(true);
		instance.set(null, null);
		assertTrue(callback(COMMAND_SENDMESSAGE_TO_WX, BaseResp.ErrCode.ERR_OK).isFinishing());
	}
}
