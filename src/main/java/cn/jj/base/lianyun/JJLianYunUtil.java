package cn.jj.base.lianyun;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.jj.base.JJDefine;
import cn.jj.base.log.JJLog;
import cn.jj.base.util.JJUtil;

/**
 * Lianyun mode: another app launches this one with launch data (an extra) and a scheme (the
 * intent's data); the result goes back to it when the activity finishes.
 */
public class JJLianYunUtil {
	private static final String TAG = "JJLianYunUtil";
	public static final String EXTRA_LAUNCH_DATA = "launchData";
	private static String sLaunchData = "";
	private static String sLaunchAction = "";

	public static void checkLauncherMode(Activity activity, Intent intent) {
		String data = intent.getStringExtra(EXTRA_LAUNCH_DATA);
		String action = intent.getDataString();
		sLaunchData = data == null ? "" : data;
		sLaunchAction = action == null ? "" : action;
		JJLog.i(TAG, "checkLauncherMode data=" + sLaunchData + " action=" + sLaunchAction);
	}

	public static String getLaunchData() {
		return sLaunchData;
	}

	public static void resetLaunchData() {
		sLaunchData = "";
	}

	public static String getLaunchAction() {
		return sLaunchAction;
	}

	public static void resetLaunchAction() {
		sLaunchAction = "";
	}

	/** The handler sets the activity's result and finishes it. */
	public static void setResult(int resultCode, String data) {
		Bundle bundle = new Bundle();
		bundle.putInt(JJDefine.TAG_RESOULT_CODE, resultCode);
		bundle.putString(JJDefine.TAG_PARAM, data);
		JJUtil.sendMessage(JJDefine.MSG_SET_RESULT, bundle);
	}
}
