package cn.jj.base.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Process;

import cn.jj.AppTest;
import cn.jj.base.AndroidInterface;
import cn.jj.base.JJActivity;
import cn.jj.base.provider.ContentProviderManager;
import cn.jj.base.pushservice.JJMsgManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

public class MatchAlarmsAndPushTest extends AppTest {
	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Alarms as Robolectric's shadow AlarmManager records them; the tests count them and read
	 * their trigger times.
	 */
	private List<ShadowAlarmManager.ScheduledAlarm> alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** As Android 5 and later show another app in front: only this app's own task is listed, and its process is in the background. */
	private void otherAppInFront() {
		ActivityManager.RunningTaskInfo own = new ActivityManager.RunningTaskInfo();
		own.topActivity = new ComponentName(app, JJActivity.class);
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo("cn.jj", Process.myPid(), null);
		// A cached importance marks the process as in the background; setTasks and setProcesses
		// replace what the shadow ActivityManager reports.
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(own));
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
	}

	/**
	 * GAME_START_TIME_KEY 5 is what appears as "5分钟" in the dialog text. The launch time of now
	 * keeps the reminder fresh, unlike the 1L used later for a stale one.
	 */
	private static Intent reminder(int type) {
		return new Intent().putExtra(MatchAlarmReceiver.ALARM_TYPE_KEY, type)
				.putExtra(MatchAlarmReceiver.TITLE_NAME_KEY, "Game").putExtra(MatchAlarmReceiver.MATCH_NAME_KEY, "Final")
				.putExtra(MatchAlarmReceiver.GAME_START_TIME_KEY, 5)
				.putExtra(MatchAlarmReceiver.ACTIVITY_LAUNCH_TIME_KEY, System.currentTimeMillis());
	}

	@Test
	public void remindersAreSavedScheduledCancelledAndRestored() throws Exception {
		// The interval is given once as a long and once as the string "120000"; both reminders end
		// up in the file's "alarm" array and as two scheduled alarms.
		AndroidInterface.setAlarmClock(7, 42, "Game", "Final", 1, 5, 60000, 100);
		AndroidInterface.setAlarmClock(7, 42, "Game", "Semi", 2, 3, "120000", 300);
		File saved = new File(app.getFilesDir(), "data/alarmInfo.json");
		assertEquals(2, new JSONObject(new String(Files.readAllBytes(saved.toPath()))).getJSONArray("alarm").length());
		assertEquals(2, alarms().size());

		// Cancelling through the receiver removes the alarms but keeps the file, so the boot
		// broadcast schedules both again. AndroidInterface.cancelAlarmClock also deletes the file.
		MatchAlarmReceiver.cancelAlarmClock(app);
		assertEquals(0, alarms().size());
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, alarms().size());

		AndroidInterface.cancelAlarmClock();
		assertEquals(0, alarms().size());
		assertFalse(saved.exists());
		// A non-numeric interval throws NumberFormatException before anything is saved or
		// scheduled.
		assertThrows(NumberFormatException.class, () -> AndroidInterface.setAlarmClock(7, 42, "Game", "Final", 1, 5, "12a", 100));
		assertFalse(saved.exists());
		assertEquals(0, alarms().size());
	}

	@Test
	public void firedReminderOpensTheDialogWhoseButtonsAndTimeoutEndIt() {
		// With this grant the long-range reminder starts the alarm screen.
		// receiverActsByTypeAndNotifiesDuringACall, which does not grant it, gets notification 7
		// for the same reminder instead.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		otherAppInFront();
		Intent shown = fire();
		assertEquals(MatchAlarmActivity.class.getName(), shown.getComponent().getClassName());

		// The shadow MediaPlayer can only prepare a source it knows, so the default alarm ringtone
		// is registered as 60 s long. The alarm volume is set before setup, and the activity's
		// player is then expected to be playing.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_ALARM, 3, 0);
		ActivityController<MatchAlarmActivity> alarm = Robolectric.buildActivity(MatchAlarmActivity.class, shown).setup();
		assertTrue(((MediaPlayer) ReflectionHelpers.getField(alarm.get(), "mMediaPlayer")).isPlaying());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("JJ比赛提醒您", shadowOf(dialog).getTitle().toString());
		assertEquals("您报名的Game【Final】还有5分钟就要开赛了", shadowOf(dialog).getMessage().toString());
		// The positive button starts JJActivity and finishes the alarm screen.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(JJActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		assertTrue(alarm.get().isFinishing());
		alarm.pause().stop().destroy();

		// After recreate() the latest dialog is the recreated one; its negative button finishes
		// the screen.
		alarm = Robolectric.buildActivity(MatchAlarmActivity.class, fire()).setup().recreate();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(alarm.get().isFinishing());
		alarm.pause().stop().destroy();
		// With the screen off, the screen is still open after 3 s; it closes only once the ring
		// start lies more than 30 s back.
		shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
		alarm = Robolectric.buildActivity(MatchAlarmActivity.class, fire()).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertFalse(alarm.get().isFinishing());
		// The ring's 30 s are counted on the wall clock, which Robolectric does not move: its start is moved back.
		ReflectionHelpers.setField(alarm.get(), "m_startRingTime", System.currentTimeMillis() - 31000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(alarm.get().isFinishing());
		KeyguardManager.KeyguardLock keyguard = ((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("");
		// The keyguard is expected to be disabled while the alarm screen shows and enabled again
		// once it is destroyed.
		assertFalse(shadowOf(keyguard).isEnabled());
		alarm.pause().stop().destroy();
		assertTrue(shadowOf(keyguard).isEnabled());

		// A stale reminder, and one whose screen never starts, let the receiver's wake lock go.
		assertTrue(Robolectric.buildActivity(MatchAlarmActivity.class,
				fire().putExtra(MatchAlarmReceiver.ACTIVITY_LAUNCH_TIME_KEY, 1L)).setup().get().isFinishing());
		// The static wakeLock is read by reflection; a stale reminder's screen finishes at once
		// and must not leave it held.
		assertFalse(((PowerManager.WakeLock) ReflectionHelpers.getStaticField(MatchAlarmReceiver.class, "wakeLock")).isHeld());
		fire();
		// Here the started intent is never turned into an activity, and after 11 s the wake lock
		// must still have been released.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertFalse(((PowerManager.WakeLock) ReflectionHelpers.getStaticField(MatchAlarmReceiver.class, "wakeLock")).isHeld());
	}

	/** A long-range reminder fired with another app in front: the receiver starts the alarm screen. */
	private Intent fire() {
		// onReceive is called directly; getNextStartedActivity takes the started intent off the
		// shadow's queue, so each fire() sees only its own.
		new MatchAlarmReceiver().onReceive(app, reminder(MatchAlarmReceiver.DISTINCTION_TIME_VALUE_LONG));
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void receiverActsByTypeAndNotifiesDuringACall() {
		otherAppInFront();
		// Without the phone-state grant, the long-range reminder shows notification 7. The near
		// one replaces it, under the same id, with the "2分钟" text. A push shows id 6 with the
		// match name. A service push only sends a pushmsg.dynamicreceiver broadcast.
		new MatchAlarmReceiver().onReceive(app, reminder(MatchAlarmReceiver.DISTINCTION_TIME_VALUE_LONG));
		assertEquals("您的Final比赛就要开赛了", shadowOf(notifications()).getNotification(7).extras.getString("android.text"));
		new MatchAlarmReceiver().onReceive(app, reminder(MatchAlarmReceiver.DISTINCTION_TIME_VALUE_NEAR));
		assertEquals("您的Final比赛还有2分钟就要开赛了", shadowOf(notifications()).getNotification(7).extras.getString("android.text"));
		new MatchAlarmReceiver().onReceive(app, reminder(MatchAlarmReceiver.DISTINCTION_TIME_VALUE_PUSH));
		assertEquals("Final", shadowOf(notifications()).getNotification(6).extras.getString("android.text"));
		new MatchAlarmReceiver().onReceive(app, reminder(MatchAlarmReceiver.DISTINCTION_TIME_VALUE_SERVICE_PUSH));
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals("pushmsg.dynamicreceiver", sent.get(sent.size() - 1).getAction());
	}

	@Test
	public void pushSideStartsWithTheAppRunsAtItsAlarmAndRetriesAfterAnEmptyReply() throws Exception {
		// The message is queued under the device's IMEI; the push cycle runs off the main thread,
		// hence the polling in awaitCycle.
		pushServer.queue(AndroidInterface.getIMEI(), "今晚比赛", "八点开赛");
		otherAppInFront();
		// The activity is only created, not started, yet the push cycle runs and sends 2 receipts.
		ActivityController<JJActivity> started = withPermissionFlag().create();
		awaitCycle("今晚比赛", "八点开赛", 2);
		assertTrue(pushServer.receipts.get(0).get("cc").contains("RecpID = 1"));
		long nextTime = Long.parseLong(JJMsgManager.readNextTimeFile(app, "pushServiceData.lua"));
		// pushServiceData.lua holds the next time in seconds; the first alarm must fire at that
		// time times 1000 ms, within 2 s.
		assertEquals(nextTime * 1000, alarms().get(0).triggerAtTime, 2000);
		started.start().resume();
		shadowOf(Looper.getMainLooper()).idle();
		// Once the activity is started and resumed, no notification is left showing.
		assertEquals(0, shadowOf(notifications()).size());

		pushServer.queue(AndroidInterface.getIMEI(), "决赛", "即将开赛");
		// Deleting the next-time file before firing makes the alarm run a new cycle, taking the
		// receipts from 2 to 4.
		new File(JJMsgManager.getDataFileDir(app), "pushServiceData.lua").delete();
		fireFirstAlarm();
		awaitCycle("决赛", "即将开赛", 4);

		ContentProviderManager.getInstance().saveLocalData("imei", "unknown-device");
		new File(JJMsgManager.getDataFileDir(app), "pushServiceData.lua").delete();
		// An unknown IMEI and no network leave the cycle without a message, and it must schedule
		// exactly one alarm about 600000 ms (10 min) ahead, within 5 s.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		fireFirstAlarm();
		long retryAt = System.currentTimeMillis() + 600000;
		await(() -> !alarms().isEmpty());
		assertEquals(1, alarms().size());
		assertEquals(retryAt, alarms().get(0).triggerAtTime, 5000);
	}

	private void fireFirstAlarm() {
		// Firing the alarm through the shadow only queues the broadcast; idling the main looper
		// runs the receiver.
		shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).fireAlarm(alarms().get(0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for a cycle's receipts, the last of which is sent after the notification and the next time. */
	private void awaitCycle(String title, String text, int receipts) throws InterruptedException {
		await(() -> pushServer.receipts.size() == receipts);
		// Notification 1 is the push notification, checked only after the receipt count is
		// reached.
		Bundle shown = shadowOf(notifications()).getNotification(1).extras;
		assertEquals(title, shown.getString("android.title"));
		assertEquals(text, shown.getString("android.text"));
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		// Polls at most 100 times with 50 ms sleeps, about 5 s, and returns quietly on timeout, so
		// the caller's next assertion is what fails.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
	}
}
