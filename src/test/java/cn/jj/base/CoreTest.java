package cn.jj.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.jj.AppTest;
import cn.jj.base.util.JJUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class CoreTest extends AppTest {
	@Test
	public void startPublishesActivityAndHandlerAndDestroyClearsOnlyItsOwn() {
		assertTrue(JJActivityManager.getInstance().getActivities().contains(activity));
		assertSame(activity, JJUtil.getActivity());
		assertSame(activity.getHandler(), JJUtil.getHandler());

		// The newer activity is set up before the first is destroyed, so destroying the older one
		// must leave the newer one published.
		ActivityController<JJActivity> newer = Robolectric.buildActivity(JJActivity.class).setup();
		controller.pause().stop().destroy();
		assertSame(newer.get(), JJUtil.getActivity());
		assertSame(newer.get().getHandler(), JJUtil.getHandler());

		newer.pause().stop().destroy();
		assertNull(JJUtil.getActivity());
		assertNull(JJUtil.getHandler());
	}

	@Test
	public void refreshByGLReachesLuaAndZeroReachesNothing() throws Exception {
		JJUtil.RefreshByGL(5, "{\"a\":1}");
		// Callback 0 prints nothing, so only the line for callback 5 is expected.
		JJUtil.RefreshByGL(0, "nobody");
		assertEquals("lua callback 5: {\"a\":1}\n", lua());
	}

	@Test
	public void pausedRenderingLetsTheTimerCallTheMainLoop() throws Exception {
		AndroidInterface.setLuaMainLoopCB(9);
		try {
			// While rendering runs, 300 ms of timer ticks give no Lua line; once sGLRenderPause is
			// set, the same 300 ms call callback 9 with 0.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			assertEquals("", lua());
			JJUtil.sGLRenderPause = true;
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			assertEquals("lua callback 9: 0\n", lua());
		} finally {
			JJUtil.sGLRenderPause = false;
			AndroidInterface.setLuaMainLoopCB(-1);
		}
	}

	@Test
	public void uncaughtExceptionReachesLuaLogReport() throws Exception {
		AndroidInterface.registerLuaLogReport(11);
		AndroidInterface.registerLuaLogReportPackageId(1001);
		AndroidInterface.registerLuaLogReportNickname("player");
		// The exception is left uncaught on purpose, and join makes sure the handler has run
		// before lua() reads the output.
		Thread thread = new Thread(() -> {
			throw new IllegalStateException("boom");
		});
		thread.start();
		thread.join();
		String report = lua();
		assertTrue(report, report.startsWith("lua callback 11: {\"gameId\":1001,\"nickname\":\"player\""));
		assertTrue(report, report.contains("IllegalStateException: boom"));
		AndroidInterface.registerLuaLogReport(0);
	}
}
