package cn.jj;

import cn.jj.base.JJActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** Starts the app as Android would and collects what reaches the Lua stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected ActivityController<JJActivity> controller;
	protected JJActivity activity;
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private PrintStream stdout;

	@Before
	public void startApp() {
		stdout = System.out;
		System.setOut(new PrintStream(printed, true));
		controller = Robolectric.buildActivity(JJActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void restoreOut() {
		System.setOut(stdout);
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
