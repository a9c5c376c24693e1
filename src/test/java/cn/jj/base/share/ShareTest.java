/*
 * Checks the share entry points. startShowShare wraps an ACTION_SEND intent in a system chooser,
 * startSingleShare sends straight to one target package, and each reports state JSON to its Lua
 * callback id. nextStarted takes the next activity the application started, or null when there is
 * none.
 */
package cn.jj.base.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import cn.jj.AppTest;
import cn.jj.base.AndroidInterface;
import cn.jj.base.JJDefine;
import cn.jj.base.util.JJUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ShareTest extends AppTest {
	private static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void sharesStartAndTheCallbackHearsTheEnd() throws Exception {
		AndroidInterface.setShareGameUrl("https://example.org/game");
		AndroidInterface.startShowShare("{\"title\":\"Win\",\"text\":\"I won\",\"image\":\"/sdcard/shot.png\"}", 31);
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("I won https://example.org/game", send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("Win", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(Uri.parse("file:///sdcard/shot.png"), send.getParcelableExtra(Intent.EXTRA_STREAM));

		AndroidInterface.startSingleShare("{\"text\":\"Join\",\"url\":\"https://example.org/r\",\"target\":\"com.chat\"}", 32);
		Intent single = nextStarted();
		assertEquals("com.chat", single.getPackage());
		assertEquals("Join https://example.org/r", single.getStringExtra(Intent.EXTRA_TEXT));
		// Posting MSG_DESTORY_SHARE and draining the looper ends the share: callback 32, the
		// latest share, logs finished, while 31 logs only started.
		JJUtil.getHandler().sendEmptyMessage(JJDefine.MSG_DESTORY_SHARE);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("lua callback 31: {\"state\":\"started\"}\nlua callback 32: {\"state\":\"started\"}\n"
				+ "lua callback 32: {\"state\":\"finished\"}\n", lua());
	}

	@Test
	public void missingFieldsReportAnErrorAndStartNothing() throws Exception {
		AndroidInterface.stopSDK();
		AndroidInterface.startShowShare("{\"title\":\"Win\"}", 33);
		AndroidInterface.startSingleShare("{\"text\":\"Join\"}", 34);
		// Neither call starts an activity: the show share has a title but no text or image, and
		// the single share has no target.
		assertNull(nextStarted());
		AndroidInterface.directFinish();
		assertEquals("lua callback 33: {\"state\":\"error\",\"message\":\"nothing to share\"}\n"
				+ "lua callback 34: {\"state\":\"error\",\"message\":\"no target to share to\"}\n", lua());
	}
}
