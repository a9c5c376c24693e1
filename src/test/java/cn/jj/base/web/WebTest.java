/*
 * Drives the web-page calls of AndroidInterface: opening JJWebActivity from a JSON request,
 * passing messages between its WebView and Lua, fetching cookies from a local WebServer before a
 * page opens, and uploading a file and writing a feedback log. Started activities are read back as
 * intents from the shadow application, and asynchronous network steps are waited for with await.
 * Lua callbacks are checked through the accumulated lua() text.
 */
package cn.jj.base.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

import cn.jj.AppTest;
import cn.jj.base.AndroidInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import stub.web.WebServer;

public class WebTest extends AppTest {
	/**
	 * Pops the next intent the application started, or null when none is pending.
	 */
	private static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * Polls done up to 100 times, 50 ms apart (about 5 seconds at most), then idles the main
	 * looper whether or not done became true; the assertions that follow decide failure.
	 */
	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pageOpensAsAskedTalksWithLuaAndCloses() throws Exception {
		AndroidInterface.showWebActivity("{\"url\":\"https://example.org/p\",\"title\":\"Help\",\"width\":300,"
				+ "\"height\":200,\"marginTop\":10,\"marginLeft\":20}", 71);
		// The activity is built from the intent that showWebActivity started, so the width, height
		// and margins from the JSON reach the WebView's layout params.
		ActivityController<JJWebActivity> page = Robolectric.buildActivity(JJWebActivity.class, nextStarted()).setup();
		// The WebView is the first child of the first child of the content view.
		WebView web = (WebView) ((ViewGroup) ((ViewGroup) page.get().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		FrameLayout.LayoutParams size = (FrameLayout.LayoutParams) web.getLayoutParams();
		assertEquals("https://example.org/p", shadowOf(web).getLastLoadedUrl());
		assertEquals("Help", page.get().getTitle());
		assertEquals(300, size.width);
		assertEquals(200, size.height);
		assertEquals(10, size.topMargin);
		assertEquals(20, size.leftMargin);
		((JJWebActivity) shadowOf(web).getJavascriptInterface("jj")).send("{\"closed\":1}");
		// The quote inside the token is escaped so that the evaluated JavaScript stays one string
		// literal.
		AndroidInterface.notifyWebViewToken("tok\"1");
		assertEquals("notifyWebViewToken(\"tok\\\"1\")", shadowOf(web).getLastEvaluatedJavascript());
		AndroidInterface.closeWebActivity();
		assertTrue(page.get().isFinishing());

		// An empty request, or one without a url, starts no activity and reports state error to
		// its callback.
		AndroidInterface.showWebActivity("", 72);
		AndroidInterface.showWebActivity("{\"title\":\"no url\"}", 73);
		assertNull(nextStarted());
		assertEquals("lua callback 71: {\"closed\":1}\nlua callback 72: {\"state\":\"error\"}\nlua callback 73: {\"state\":\"error\"}\n", lua());

		// The URL already has a query, so time and sign are appended with &.
		AndroidInterface.openNewWebActivity("1700", "s1", "https://example.org/n?a=1", "News");
		assertEquals("https://example.org/n?a=1&time=1700&sign=s1", nextStarted().getStringExtra("url"));
	}

	@Test
	public void cookiesReachTheStoreBeforeTheNextPageOpens() throws Exception {
		WebServer server = new WebServer();
		try {
			// Each cookie step starts from resetCookie(false) and waits on isGetCookie before its
			// results are checked.
			AndroidInterface.resetCookie(false);
			String cookieUrl = server.url() + "/cookie?session=abc";
			AndroidInterface.getCookieForWebView(cookieUrl);
			await(AndroidInterface::isGetCookie);
			assertTrue(CookieManager.getInstance().getCookie(cookieUrl).contains("session=abc"));

			AndroidInterface.resetCookie(false);
			AndroidInterface.startLoginWebAndLoadWeb(server.url() + "/cookie?sso=1", "https://example.org/sso");
			await(AndroidInterface::isGetCookie);
			assertEquals("https://example.org/sso", nextStarted().getStringExtra("url"));
			AndroidInterface.resetCookie(false);
			// Tag, app id and param are appended to the cookie URL, with the space in x y encoded
			// as %20; the second argument 1 arrives as EXTRA_BACK_IN_PAGE.
			AndroidInterface.getCookieAndTodo("shop", 1, server.url() + "/cookie?t=2", 9, "x y");
			await(AndroidInterface::isGetCookie);
			Intent todo = nextStarted();
			assertEquals(server.url() + "/cookie?t=2&tag=shop&appId=9&param=x%20y", todo.getStringExtra("url"));
			assertEquals(1, todo.getIntExtra(JJWebActivity.EXTRA_BACK_IN_PAGE, 0));
		} finally {
			server.stop();
		}
	}

	@Test
	public void imageUploadArrivesWholeAndFeedbackWritesItsLog() throws Exception {
		WebServer server = new WebServer();
		// The upload address is read from this system property; finally clears it so it does not
		// reach other tests.
		System.setProperty("cn.jj.upload.server", server.url() + "/upload");
		try {
			File image = new File(activity.getCacheDir(), "face.png");
			Files.write(image.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 0, 1, 2});
			AndroidInterface.uploadImg(image.getPath());
			await(() -> server.uploads.containsKey("face.png"));
			// The body the server stored must equal the file's bytes exactly.
			assertArrayEquals(Files.readAllBytes(image.toPath()), server.uploads.get("face.png"));
		} finally {
			System.clearProperty("cn.jj.upload.server");
			server.stop();
		}

		// Feedback writes android_log.txt under the files directory. The reported path has its
		// slashes escaped as \/ in the JSON, and input that is not JSON reports result false.
		AndroidInterface.startFeedbackFunction("{\"type\":1,\"content\":\"it froze\"}", 74);
		File log = new File(activity.getFilesDir(), "upload/log/android_log.txt");
		assertTrue(new String(Files.readAllBytes(log.toPath())).contains("feedback it froze"));
		AndroidInterface.startFeedbackFunction("not json", 75);
		assertEquals("lua callback 74: {\"result\":true,\"path\":\"" + log.getPath().replace("/", "\\/") + "\"}\n"
				+ "lua callback 75: {\"result\":false}\n", lua());
	}
}
