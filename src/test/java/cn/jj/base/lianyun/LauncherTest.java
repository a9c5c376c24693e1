/*
 * Exercises how JJActivity handles its launch under Robolectric. Each test builds the activity
 * from a crafted Intent through start. It then drives the activity through static AndroidInterface
 * calls or the shared JJUtil handler, and checks the activity's state or the broadcasts the
 * application sent. broadcasts filters the application's recorded broadcast intents by action.
 * send posts a Bundle-carrying Message to the handler and drains the main looper, so the handling
 * has finished before any assertion. Launch data and action live in static state read through
 * AndroidInterface, so the first test resets them and checks they read back empty.
 */
package cn.jj.base.lianyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import cn.jj.base.AndroidInterface;
import cn.jj.base.JJActivity;
import cn.jj.base.JJDefine;
import cn.jj.base.alarm.MatchAlarmReceiver;
import cn.jj.base.jjbox.JJBoxUtil;
import cn.jj.base.util.JJUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
	/**
	 * Setting the component explicitly makes the intent target JJActivity; setup takes the
	 * activity through creation to a resumed, visible state.
	 */
	private static ActivityController<JJActivity> start(Intent intent) {
		intent.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), JJActivity.class));
		return Robolectric.buildActivity(JJActivity.class, intent).setup();
	}

	/**
	 * Matches keep their send order, so get(0) is the first broadcast with that action; an empty
	 * result makes a caller's get(0) throw IndexOutOfBoundsException and fail the test.
	 */
	private static List<Intent> broadcasts(String action) {
		List<Intent> found = new java.util.ArrayList<Intent>();
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (action.equals(intent.getAction())) {
				found.add(intent);
			}
		}
		return found;
	}

	@Test
	public void lianyunLaunchHandsInDataAndActionAndSetResultEndsIt() {
		JJActivity activity = start(new Intent(Intent.ACTION_VIEW, Uri.parse("jjlianyun://login?from=partner"))
				.putExtra(JJLianYunUtil.EXTRA_LAUNCH_DATA, "{\"token\":\"t1\"}")).get();
		assertEquals("{\"token\":\"t1\"}", AndroidInterface.getLaunchData());
		assertEquals("jjlianyun://login?from=partner", AndroidInterface.getLaunchAction());
		// After a reset both getters return "" rather than null, as the next two asserts require.
		AndroidInterface.resetLaunchData();
		AndroidInterface.resetLaunchAction();
		assertEquals("", AndroidInterface.getLaunchData());
		assertEquals("", AndroidInterface.getLaunchAction());

		AndroidInterface.setResult(3, "done");
		// The finish is checked only after draining the main looper, so work that setResult posts
		// there has run; code 3 and "done" must then appear in the activity's result, the text
		// under JJDefine.TAG_PARAM.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		assertEquals(3, shadowOf(activity).getResultCode());
		assertEquals("done", shadowOf(activity).getResultIntent().getStringExtra(JJDefine.TAG_PARAM));
	}

	@Test
	public void jjboxIsRecognisedFromTheIntentAlsoANewOne() {
		ActivityController<JJActivity> plain = start(new Intent(Intent.ACTION_MAIN));
		assertFalse(JJUtil.isJJBox(plain.get()));
		// Delivering launch args through newIntent and then pausing and resuming shows the JJBox
		// check follows the newest intent, not just the one the activity was created with.
		plain.newIntent(new Intent().putExtra(JJBoxUtil.EXTRA_LAUNCH_ARGS, "{}"));
		plain.pause().resume();
		assertTrue(JJUtil.isJJBox(plain.get()));
	}

	@Test
	public void jjboxHearsPromptCommandAndReminders() {
		// An empty JSON object as launch args is enough for the activity to count as launched from
		// JJBox.
		start(new Intent().putExtra(JJBoxUtil.EXTRA_LAUNCH_ARGS, "{}"));
		send(JJDefine.MSG_JJBOX_PROMPT, JJDefine.TAG_JJBOX_PROMPT, "bye");
		send(JJDefine.MSG_JJBOX_COMMAND, JJDefine.TAG_JJBOX_COMMAND_PARAM, "open:hall");
		assertEquals("bye", broadcasts(JJBoxUtil.ACTION_EXIT_CODE).get(0).getStringExtra(JJBoxUtil.EXTRA_PROMPT));
		assertEquals("open:hall", broadcasts(JJBoxUtil.ACTION_COMMAND).get(0).getStringExtra(JJBoxUtil.EXTRA_COMMAND));

		Context app = RuntimeEnvironment.getApplication();
		ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
		other.topActivity = new ComponentName("com.other", "com.other.Main");
		// Reports a single running task whose top activity belongs to another package; with that
		// task list, the receiver's alarm must come out as an ACTION_GAME_ALARM broadcast carrying
		// every extra unchanged.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(other));
		new MatchAlarmReceiver().onReceive(app, new Intent()
				.putExtra(MatchAlarmReceiver.PACKAGE_ID_KEY, 7).putExtra(MatchAlarmReceiver.USER_ID_KEY, 42)
				.putExtra(MatchAlarmReceiver.TITLE_NAME_KEY, "Game").putExtra(MatchAlarmReceiver.MATCH_NAME_KEY, "Final")
				.putExtra(MatchAlarmReceiver.GAME_START_TIME_KEY, 5).putExtra(MatchAlarmReceiver.ACTIVITY_LAUNCH_TIME_KEY, 1234L));
		Intent alarm = broadcasts(JJBoxUtil.ACTION_GAME_ALARM).get(0);
		assertEquals(7, alarm.getIntExtra(MatchAlarmReceiver.PACKAGE_ID_KEY, 0));
		assertEquals(42, alarm.getIntExtra(MatchAlarmReceiver.USER_ID_KEY, 0));
		assertEquals("Game", alarm.getStringExtra(MatchAlarmReceiver.TITLE_NAME_KEY));
		assertEquals("Final", alarm.getStringExtra(MatchAlarmReceiver.MATCH_NAME_KEY));
		assertEquals(5, alarm.getIntExtra(MatchAlarmReceiver.GAME_START_TIME_KEY, 0));
		assertEquals(1234L, alarm.getLongExtra(MatchAlarmReceiver.ACTIVITY_LAUNCH_TIME_KEY, 0));
	}

	/**
	 * Obtaining the message from the same handler binds it to that handler; the idle call runs it
	 * before returning, so callers can assert straight after.
	 */
	private static void send(int what, String key, String text) {
		Bundle data = new Bundle();
		data.putString(key, text);
		Message msg = JJUtil.getHandler().obtainMessage(what);
		msg.setData(data);
		JJUtil.getHandler().sendMessage(msg);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
