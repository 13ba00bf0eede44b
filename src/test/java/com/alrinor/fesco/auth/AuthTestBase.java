/*
 * Shared Robolectric fixture. Each test gets a fresh local HTTP server that serves byte bodies by
 * path, fixed WeChat and Weibo keys, a started Activity and an AuthLoginHelper bound to it.
 * Helpers fake installed client apps, build solid or noisy bitmaps, take the next Intent the
 * activity started, and poll the main looper until an asynchronous result appears. Recorder keeps
 * only the latest callback, as a string for the tests to compare.
 */
package com.alrinor.fesco.auth;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

/**
 * 测试共用：127.0.0.1 上的 HTTP 服务、发起分享的页面、安装微信/微博、等待后台线程，以及记录回调的监听器
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AuthTestBase {

	/**
	 * Maps a request path to its response body. A missing path gives 404, and an empty array gives
	 * a 200 with no body. The map is concurrent because the server thread reads it while the test
	 * thread writes it.
	 */
	final Map<String, byte[]> bodies = new ConcurrentHashMap<>();
	/**
	 * Set on the server thread, hence volatile.
	 */
	volatile String lastQuery;
	private HttpServer server;
	final Recorder recorder = new Recorder();
	Activity activity;
	AuthLoginHelper helper;

	@Before
	public void setUp() throws IOException {
		// Port 0 lets the system pick a free port, and url() reads it back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			lastQuery = exchange.getRequestURI().getQuery();
			byte[] body = bodies.get(exchange.getRequestURI().getPath());
			// In HttpServer a length of -1 means no body, so an empty array is sent as an empty
			// 200 response.
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null || body.length == 0 ? -1 : body.length);
			if (body != null) {
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		server.start();
		Constants.setWXKey("wx-app", "wx-secret");
		Constants.setWBKey("wb-app", "wb-secret");
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		helper = new AuthLoginHelper(activity);
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	/** 发给微信或微博的下一个 Intent */
	Intent sent() {
		// Removes and returns the next started Intent, or null when none is left, so each call
		// sees a new one.
		return shadowOf(activity).getNextStartedActivity();
	}

	static void install(String packageName, int versionCode) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionCode = versionCode;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/** 空转主线程，直到有结果；最多 5 秒 */
	static <T> T await(Supplier<T> result) throws InterruptedException {
		// 250 rounds with a 20 ms sleep each comes to about 5 seconds.
		for (int i = 0; i < 250; i++) {
			// Runs the work that background threads posted to the main thread, so listener calls
			// delivered there happen before the check.
			shadowOf(Looper.getMainLooper()).idle();
			T value = result.get();
			if (value != null) {
				return value;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("等待超时");
	}

	/** 纯色图压缩后很小，噪点图压缩后很大 */
	static Bitmap image(int size, boolean noisy) {
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		// Seeded with the size, so the same noisy image is produced on every run.
		Random random = new Random(size);
		for (int x = 0; x < size; x++) {
			for (int y = 0; y < size; y++) {
				// OR-ing with 0xff000000 makes every random pixel opaque.
				bitmap.setPixel(x, y, noisy ? random.nextInt() | 0xff000000 : 0xff3366cc);
			}
		}
		return bitmap;
	}

	static int width(byte[] png) {
		return BitmapFactory.decodeByteArray(png, 0, png.length).getWidth();
	}

	/** 记下最近一次回调 */
	static class Recorder implements XAuthListener, LoginListener, IWeiboHandler.Response {
		/**
		 * Volatile because callbacks may come from worker threads while await polls the field.
		 */
		volatile String event;

		public void onComplete(int accountType, int action, String res) {
			event = "complete " + accountType + " " + action + " " + res;
		}

		public void onError(int accountType, int action, Throwable error) {
			event = "error " + accountType + " " + action + " " + error.getMessage();
		}

		public void onCancel(int accountType, int action) {
			event = "cancel " + accountType + " " + action;
		}

		public void success(String result) {
			event = "success " + result;
		}

		public void error(Throwable t) {
			event = "error " + t.getMessage();
		}

		public void cancle() {
			event = "cancel";
		}

		public void onResponse(BaseResponse response) {
			event = "response " + response.errCode + " " + response.transaction;
		}
	}
}
