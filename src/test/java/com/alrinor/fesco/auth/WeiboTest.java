/*
 * Tests Weibo sharing, SSO login and the profile request, with the Weibo client faked by
 * installing its package and answering through Intents. Share tests check the extras sent to Weibo
 * and the errors when Weibo is missing or the picture cannot be read. Login tests drive WeiBoLogin
 * through SsoHandler's callback, and profile tests point UsersAPI at the local server. In the
 * expected strings, 3 stands for TYPE_WB and 3 is the sharing action.
 */
package com.alrinor.fesco.auth;

import static com.sina.weibo.sdk.api.share.WeiboShareSDK.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alrinor.fesco.auth.weibo.AccessTokenKeeper;
import com.alrinor.fesco.auth.weibo.UsersAPI;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;

public class WeiboTest extends AuthTestBase {

	/**
	 * Shaped like Weibo's answer: uid 42, the given token, and expires_in in seconds, for example
	 * "3600" for an hour.
	 */
	private static Intent token(String accessToken, String expiresIn) {
		return new Intent().putExtra(Oauth2AccessToken.KEY_UID, "42")
				.putExtra(Oauth2AccessToken.KEY_ACCESS_TOKEN, accessToken)
				.putExtra(Oauth2AccessToken.KEY_EXPIRES_IN, expiresIn);
	}

	@Test
	public void shareByImageUrlSendsImageAndPageWithStoredToken() throws Exception {
		install(WEIBO_PACKAGE, 1);
		// A stored token that stays valid for one more minute; the URL share is expected to send
		// it.
		AccessTokenKeeper.writeAccessToken(activity, new Oauth2AccessToken("42", "stored", System.currentTimeMillis() + 60000));
		bodies.put("/pic.png", AuthUtil.bmpToByteArray(image(200, false), true));

		helper.doShare(XAUTH.TYPE_WB, recorder, "标题", url("/pic.png"), "描述", "https://fesco.example/page");

		Intent intent = await(this::sent);
		assertEquals(WEIBO_PACKAGE, intent.getPackage());
		assertEquals("wb-app", intent.getStringExtra(EXTRA_APP_KEY));
		assertEquals("stored", intent.getStringExtra(EXTRA_TOKEN));
		// The picture keeps its 200-pixel width, while the thumbnail is scaled to 150.
		assertEquals(200, width(intent.getByteArrayExtra(EXTRA_IMAGE_DATA)));
		assertEquals("标题", intent.getStringExtra(EXTRA_TITLE));
		assertEquals("https://fesco.example/page", intent.getStringExtra(EXTRA_ACTION_URL));
		assertEquals(150, width(intent.getByteArrayExtra(EXTRA_THUMB_DATA)));
		assertNull(intent.getStringExtra(EXTRA_TEXT));
		assertNull(recorder.event);
	}

	@Test
	public void shareByBitmapSendsPageWithoutToken() {
		install(WEIBO_PACKAGE, 1);

		helper.doShareByBitmap(XAUTH.TYPE_WB, recorder, "标题", image(200, false), "https://fesco.example/b");

		Intent intent = sent();
		// A bitmap share sends an empty token when none is stored.
		assertEquals("", intent.getStringExtra(EXTRA_TOKEN));
		assertEquals("标题", intent.getStringExtra(EXTRA_DEFAULT_TEXT));
		assertEquals("https://fesco.example/b", intent.getStringExtra(EXTRA_ACTION_URL));
		assertNotNull(intent.getByteArrayExtra(EXTRA_IMAGE_DATA));
	}

	@Test
	public void largeThumbnailIsSteppedDown() {
		install(WEIBO_PACKAGE, 1);

		// Noisy pixels make the PNG large. The thumbnail is then expected at 96 pixels instead of
		// 150, so its size is reduced in steps.
		helper.doShareByBitmap(XAUTH.TYPE_WB, recorder, "标题", image(200, true), "https://fesco.example/b");

		assertEquals(96, width(sent().getByteArrayExtra(EXTRA_THUMB_DATA)));
	}

	@Test
	public void shareResultReachesResponseAndSavesToken() {
		install(WEIBO_PACKAGE, 1);
		helper.doShareByBitmap(XAUTH.TYPE_WB, recorder, "标题", image(200, false), "https://fesco.example/b");
		// The transaction is echoed back so that the answer matches the request.
		String transaction = sent().getStringExtra(EXTRA_TRANSACTION);
		Recorder response = new Recorder();

		// Weibo's answer arrives as a new Intent with a fresh token and error code 0.
		helper.onNewIntent(token("fresh", "3600").putExtra(EXTRA_ERR_CODE, 0).putExtra(EXTRA_TRANSACTION, transaction), response);

		assertEquals("response 0 " + transaction, response.event);
		assertTrue(recorder.event, recorder.event.startsWith("complete 3 3 ") && recorder.event.contains("fresh"));
		assertEquals("fresh", AccessTokenKeeper.readAccessToken(activity).getToken());
	}

	@Test
	public void shareErrorsReachListener() throws Exception {
		helper.doShareByBitmap(XAUTH.TYPE_WB, recorder, "标题", image(200, false), "https://fesco.example/b");
		assertEquals("error 3 3 设备不支持微博", recorder.event);

		bodies.put("/pic.png", AuthUtil.bmpToByteArray(image(200, false), true));
		recorder.event = null;
		// Weibo is still not installed, and the error arrives asynchronously, so await is needed.
		helper.doShare(XAUTH.TYPE_WB, recorder, "标题", url("/pic.png"), "描述", "https://fesco.example/b");
		assertEquals("error 3 3 微博分享失败", await(() -> recorder.event));

		install(WEIBO_PACKAGE, 1);
		// 如真机：不是图片的数据解码为 null
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		bodies.put("/empty.png", new byte[0]);
		recorder.event = null;
		helper.doShare(XAUTH.TYPE_WB, recorder, "标题", url("/empty.png"), "描述", "https://fesco.example/b");
		assertEquals("error 3 3 微博分享图片获取失败", await(() -> recorder.event));

		recorder.event = null;
		helper.doShare(XAUTH.TYPE_WB, recorder, "标题", url("/missing.png"), "描述", "https://fesco.example/b");
		// A 404 gives the same error as data that cannot be decoded.
		assertEquals("error 3 3 微博分享图片获取失败", await(() -> recorder.event));
		assertNull(sent());
	}

	/**
	 * Starts login, checks that the authorize request goes to Weibo with the app key, then feeds
	 * the answer and result code to SsoHandler as onActivityResult would.
	 */
	private WeiBoLogin login(Intent answer, int resultCode) {
		WeiBoLogin weiBoLogin = new WeiBoLogin(activity, recorder);
		weiBoLogin.login();
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(WEIBO_PACKAGE, request.intent.getPackage());
		assertEquals("wb-app", request.intent.getStringExtra(EXTRA_APP_KEY));
		weiBoLogin.getmSsoHandler().authorizeCallBack(request.requestCode, resultCode, answer);
		return weiBoLogin;
	}

	@Test
	public void signInSavesTokenAndSecondLoginAnswersAtOnce() {
		WeiBoLogin weiBoLogin = login(token("signed", "3600"), Activity.RESULT_OK);
		assertTrue(recorder.event, recorder.event.startsWith("success ") && recorder.event.contains("signed"));
		assertEquals("signed", AccessTokenKeeper.readAccessToken(activity).getToken());

		recorder.event = null;
		// The token from the first login is still valid, so the second login answers from it and
		// starts no activity.
		weiBoLogin.login();
		assertTrue(recorder.event, recorder.event.startsWith("success ") && recorder.event.contains("signed"));
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void signInFailures() {
		// Without expires_in the answer is expected to be refused and nothing stored, so the empty
		// default remains.
		login(token("bad", null), Activity.RESULT_OK);
		assertEquals("error 授权失败:非官方APP", recorder.event);
		assertEquals("", AccessTokenKeeper.readAccessToken(activity).getToken());

		login(new Intent().putExtra(SsoHandler.EXTRA_ERROR, "denied"), Activity.RESULT_OK);
		assertEquals("error 授权失败:跳转微博失败", recorder.event);

		login(null, Activity.RESULT_CANCELED);
		assertEquals("cancel", recorder.event);
	}

	@Test
	public void profileOfSignedInUser() throws Exception {
		// API_SERVER is static, so this sends the profile request to the local server.
		UsersAPI.API_SERVER = url("/2");
		bodies.put("/2/users/show.json", "{\"id\":42,\"screen_name\":\"小明\"}".getBytes("UTF-8"));
		WeiBoLogin weiBoLogin = login(token("signed", "3600"), Activity.RESULT_OK);
		recorder.event = null;

		weiBoLogin.getInfo();

		assertEquals("success {\"id\":42,\"screen_name\":\"小明\"}", await(() -> recorder.event));
		// The request carries the signed-in token and uid 42 from the login answer.
		assertTrue(lastQuery, lastQuery.contains("access_token=signed") && lastQuery.contains("uid=42"));
	}

	@Test
	public void profileErrors() throws Exception {
		UsersAPI.API_SERVER = url("/2");
		bodies.put("/2/users/show.json", new byte[0]);
		WeiBoLogin weiBoLogin = login(token("signed", "3600"), Activity.RESULT_OK);
		recorder.event = null;
		weiBoLogin.getInfo();
		assertEquals("error 授权失败::个人信息为空", await(() -> recorder.event));

		// With no bodies left, the server answers 404, which is reported as a read failure.
		bodies.clear();
		recorder.event = null;
		weiBoLogin.getInfo();
		assertEquals("error 授权失败:个人信息读取失败", await(() -> recorder.event));
	}
}
