package cn.jj.base.jjbox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.jj.base.alarm.MatchAlarmReceiver;
import cn.jj.base.log.JJLog;

/**
 * Talks with the JJBox launcher app. A launch from the box carries its launch arguments in the
 * extra "extra_jj_game"; the box hears back through broadcasts.
 */
public class JJBoxUtil {
	private static final String TAG = "JJBoxUtil";
	public static final String EXTRA_LAUNCH_ARGS = "extra_jj_game";
	public static final String ACTION_EXIT_CODE = "cn.jj.jjbox.EXIT_CODE";
	public static final String ACTION_COMMAND = "cn.jj.jjbox.COMMAND";
	public static final String ACTION_GAME_ALARM = "cn.jj.jjbox.GAME_ALARM";
	public static final String EXTRA_PROMPT = "prompt";
	public static final String EXTRA_COMMAND = "command";

	private static boolean sIsJJBox = false;

	/** Reads the launch: from the box when the intent carries its launch arguments. */
	public static void initLauncherInfo(Activity activity, Intent intent) {
		sIsJJBox = intent.getStringExtra(EXTRA_LAUNCH_ARGS) != null;
		JJLog.i(TAG, "initLauncherInfo isJJBox=" + sIsJJBox);
	}

	public static boolean isJJBox() {
		return sIsJJBox;
	}

	public static void sendExitCode(Activity activity, String prompt) {
		activity.sendBroadcast(new Intent(ACTION_EXIT_CODE).putExtra(EXTRA_PROMPT, prompt));
	}

	public static void sendCommand(Activity activity, String command) {
		activity.sendBroadcast(new Intent(ACTION_COMMAND).putExtra(EXTRA_COMMAND, command));
	}

	/** A match reminder for the box to show, with the fields MatchAlarmReceiver's alarm carries. */
	public static void sendGameAlarm(Context context, int packageId, int userId, String title,
			String matchName, int startTime, long launchTime) {
		Intent intent = new Intent(ACTION_GAME_ALARM);
		intent.putExtra(MatchAlarmReceiver.PACKAGE_ID_KEY, packageId);
		intent.putExtra(MatchAlarmReceiver.USER_ID_KEY, userId);
		intent.putExtra(MatchAlarmReceiver.TITLE_NAME_KEY, title);
		intent.putExtra(MatchAlarmReceiver.MATCH_NAME_KEY, matchName);
		intent.putExtra(MatchAlarmReceiver.GAME_START_TIME_KEY, startTime);
		intent.putExtra(MatchAlarmReceiver.ACTIVITY_LAUNCH_TIME_KEY, launchTime);
		context.sendBroadcast(intent);
	}
}
