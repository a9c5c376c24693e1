package cn.jj;

import android.content.Context;

import cn.jj.base.JJActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import stub.push.PushServer;

/** Starts the app as Android would and collects what reaches the Lua stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected ActivityController<JJActivity> controller;
	protected JJActivity activity;
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private PrintStream stdout;
	/** The push server stand-in that every push cycle of the tests reaches. */
	protected static PushServer pushServer;

	@Before
	public void startApp() throws IOException {
		if (pushServer == null) {
			pushServer = new PushServer(3600);
			System.setProperty("cn.jj.push.server", pushServer.url());
		}
		stdout = System.out;
		System.setOut(new PrintStream(printed, true));
		controller = Robolectric.buildActivity(JJActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void restoreOut() {
		System.setOut(stdout);
	}

	/** JJActivity with the saved all-permissions setting on, as after askAllPermission was answered once. */
	protected static ActivityController<JJActivity> withPermissionFlag() {
		RuntimeEnvironment.getApplication().getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).edit()
				.putBoolean("app_get_all_permission_state", true).commit();
		return Robolectric.buildActivity(JJActivity.class);
	}

	/** Runs what is queued on the main looper and the GL thread, then returns the Lua lines so far. */
	protected String lua() throws InterruptedException {
		Start.settle(activity);
		StringBuilder lines = new StringBuilder();
		for (String line : printed.toString().split("\n")) {
			if (line.startsWith("lua ")) {
				lines.append(line).append('\n');
			}
		}
		return lines.toString();
	}
}
