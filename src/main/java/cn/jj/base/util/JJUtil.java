package cn.jj.base.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.jj.base.JJActivity;
import cn.jj.base.JJActivityHandler;
import cn.jj.base.JJDefine;
import cn.jj.base.jjbox.JJBoxUtil;
import cn.jj.base.log.JJLog;

/**
 * The app's globals (context, main activity and its handler) and the helpers the bridge calls.
 * Work that touches the activity is sent to JJActivityHandler as a JJDefine message.
 */
public class JJUtil {
	private static final String TAG = "JJUtil";

	public static Context sContext = null;
	public static JJActivity sActivity = null;
	private static JJActivityHandler sHandler = null;
	/** True while the engine's GL loop is paused; JJApplication's timer then drives Lua's main loop. */
	public static boolean sGLRenderPause = false;
	/** Held while Lua is called from Java, so such calls never overlap. */
	public static Object sGLCallSignal = new Object();

	public static void setContext(Context context) {
		sContext = context;
	}

	public static void setActivity(JJActivity activity) {
		sActivity = activity;
	}

	public static JJActivity getActivity() {
		return sActivity;
	}

	public static void setHandler(JJActivityHandler handler) {
		sHandler = handler;
	}

	public static JJActivityHandler getHandler() {
		return sHandler;
	}

	/** Sends a message with its data to the handler; dropped while no activity runs. */
	public static void sendMessage(int what, Bundle data) {
		JJActivityHandler handler = sHandler;
		if (handler == null) {
			JJLog.i(TAG, "sendMessage, no handler for " + what);
			return;
		}
		Message msg = handler.obtainMessage(what);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	/** Hands text to a Lua function on the GL thread. */
	public static void RefreshByGL(int luaCallback, String text) {
		Bundle data = new Bundle();
		data.putInt(JJDefine.TAG_CALLBACK, luaCallback);
		data.putString(JJDefine.TAG_JSONDATA, text);
		sendMessage(JJDefine.MSG_REFRESH_BY_GL, data);
	}

	public static void runOnMainThread(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	public static void finishThirdActivity() {
		throw new UnsupportedOperationException("Apps, games, notifications and small tools");
	}

	public static void installApk(String apkPath) {
		throw new UnsupportedOperationException("Apps, games, notifications and small tools");
	}

	public static void unInstallGame(String packageName) {
		throw new UnsupportedOperationException("Apps, games, notifications and small tools");
	}

	public static void execCmd(String command) {
		throw new UnsupportedOperationException("Apps, games, notifications and small tools");
	}

	public static void exitApp() {
		throw new UnsupportedOperationException("Apps, games, notifications and small tools");
	}

	public static void exitApp(boolean isTrue) {
		throw new UnsupportedOperationException("Apps, games, notifications and small tools");
	}

	public static void finishMainActivity() {
		throw new UnsupportedOperationException("Apps, games, notifications and small tools");
	}

	public static boolean gameExist(String packageName) {
		throw new UnsupportedOperationException("Apps, games, notifications and small tools");
	}

	public static void enterGame(String packageName, String launchPath, String param) {
		throw new UnsupportedOperationException("Apps, games, notifications and small tools");
	}

	public static void openSystemBrowser(String url) {
		throw new UnsupportedOperationException("Apps, games, notifications and small tools");
	}

	public static boolean getInstalledGameLocation(String packageName) {
		throw new UnsupportedOperationException("Apps, games, notifications and small tools");
	}

	public static void computeInstalledGamesSize(String packageNames, int luaCallback) {
		throw new UnsupportedOperationException("Apps, games, notifications and small tools");
	}

	public static String getInstalledGameSize(String packageName) {
		throw new UnsupportedOperationException("Apps, games, notifications and small tools");
	}

	public static boolean isAppBackground() {
		throw new UnsupportedOperationException("Apps, games, notifications and small tools");
	}

	public static String getPromoterSubCid() {
		throw new UnsupportedOperationException("Apps, games, notifications and small tools");
	}

	public static void startAPKActivity(String name, String data) {
		throw new UnsupportedOperationException("Apps, games, notifications and small tools");
	}

	public static String getRunApkParams() {
		throw new UnsupportedOperationException("Apps, games, notifications and small tools");
	}

	public static void registerAppLifeListener(boolean flag, int luaCallback) {
		throw new UnsupportedOperationException("Apps, games, notifications and small tools");
	}

	public static String getQRCodeImage(String content, int logoTag) {
		throw new UnsupportedOperationException("Apps, games, notifications and small tools");
	}

	public static void call(String phoneNumber) {
		throw new UnsupportedOperationException("Apps, games, notifications and small tools");
	}

	public static void setRenderAfterTouch(boolean renderAfterTouch) {
		throw new UnsupportedOperationException("Device, screen and network");
	}

	public static void setFrameTick(int frameRate) {
		throw new UnsupportedOperationException("Device, screen and network");
	}

	public static void registerSensor(boolean register, int sensorType, int sensorDelay, int luaCallback) {
		throw new UnsupportedOperationException("Sensors, location and SMS codes");
	}

	public static void registerGPSListener(boolean register, int luaCallback) {
		throw new UnsupportedOperationException("Sensors, location and SMS codes");
	}

	public static void getBaiduLocationInfo(int luaCallback) {
		throw new UnsupportedOperationException("Sensors, location and SMS codes");
	}

	public static void registerSMSIdentityListener(boolean register, int luaCallback) {
		throw new UnsupportedOperationException("Sensors, location and SMS codes");
	}

	/** True when the app was launched from the JJBox launcher. */
	public static boolean isJJBox(Context context) {
		return JJBoxUtil.isJJBox();
	}
}
