package cn.jj.base.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.jj.base.JJActivity;
import cn.jj.base.JJActivityHandler;
import cn.jj.base.JJActivityManager;
import cn.jj.base.JJDefine;
import cn.jj.base.jjbox.JJBoxUtil;
import cn.jj.base.log.JJLog;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.List;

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
	public static boolean sRenderAfterTouch = false;

	/**
	 * From API 21 getRunningTasks lists only this app's own tasks, so whether another app is in
	 * front is read from this process's importance. Below API 21 this is always false.
	 */
	public static boolean isBehindOtherApp() {
		ActivityManager.RunningAppProcessInfo myProcess = new ActivityManager.RunningAppProcessInfo();
		ActivityManager.getMyMemoryState(myProcess);
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && myProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
	}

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

	/** Lets the Lua function go; 0 is none. */
	public static void releaseLuaFunction(int luaCallback) {
		Bundle data = new Bundle();
		data.putInt(JJDefine.TAG_CALLBACK, luaCallback);
		sendMessage(JJDefine.MSG_RELEASE_LUA_FUNCTION, data);
	}

	public static void runOnMainThread(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	/**
	 * Brings the main activity back to the front: the app's own activities above it are finished,
	 * and other apps' activities left in its task are cleared by the launch flags.
	 */
	public static void finishThirdActivity() {
		if (sActivity == null) {
			return;
		}
		List<Activity> activities = JJActivityManager.getInstance().getActivities();
		int main = activities.indexOf(sActivity);
		for (int i = main + 1; main >= 0 && i < activities.size(); i++) {
			activities.get(i).finish();
		}
		Intent intent = new Intent(sActivity, sActivity.getClass());
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		sActivity.startActivity(intent);
	}

	/** Opens Android's installer for the apk file. */
	public static void installApk(String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
		startNewTask(intent);
	}

	/** Opens Android's uninstall screen for the package. */
	public static void unInstallGame(String packageName) {
		startNewTask(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName)));
	}

	private static void startNewTask(Intent intent) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		sContext.startActivity(intent);
	}

	/** Runs the command and waits for it; what it prints goes to the log. */
	public static void execCmd(String command) {
		try {
			Process process = Runtime.getRuntime().exec(command);
			BufferedReader output = new BufferedReader(new InputStreamReader(process.getInputStream()));
			for (String line = output.readLine(); line != null; line = output.readLine()) {
				JJLog.i(TAG, "execCmd: " + line);
			}
			JJLog.i(TAG, "execCmd " + command + " exit=" + process.waitFor());
		} catch (Exception e) {
			JJLog.e(TAG, "execCmd " + command + " failed: " + e);
		}
	}

	/** The handler ends the process. */
	public static void exitApp() {
		sendMessage(JJDefine.MSG_EXIT_APP, new Bundle());
	}

	/** With true the process ends; with false only the main activity finishes. */
	public static void exitApp(boolean isTrue) {
		if (isTrue) {
			exitApp();
		} else {
			finishMainActivity();
		}
	}

	public static void finishMainActivity() {
		sendMessage(JJDefine.MSG_FINISH_MAIN_ACTIVITY, new Bundle());
	}

	public static boolean gameExist(String packageName) {
		return getAppInfo(packageName) != null;
	}

	/** The installed package's application info, null when it is not installed. */
	private static ApplicationInfo getAppInfo(String packageName) {
		try {
			return sContext.getPackageManager().getApplicationInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * Starts the game: the activity launchPath names in it, or its launcher activity when
	 * launchPath is empty. The parameter goes along as its launch arguments.
	 */
	public static void enterGame(String packageName, String launchPath, String param) {
		Intent intent;
		if (launchPath == null || launchPath.isEmpty()) {
			intent = sContext.getPackageManager().getLaunchIntentForPackage(packageName);
		} else {
			intent = new Intent().setClassName(packageName, launchPath);
		}
		if (intent == null) {
			JJLog.e(TAG, "enterGame, no activity to start in " + packageName);
			return;
		}
		intent.putExtra(JJBoxUtil.EXTRA_LAUNCH_ARGS, param);
		startNewTask(intent);
	}

	public static void openSystemBrowser(String url) {
		startNewTask(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/** True when the package is installed on external storage. */
	public static boolean getInstalledGameLocation(String packageName) {
		ApplicationInfo info = getAppInfo(packageName);
		return info != null && (info.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0;
	}

	/**
	 * packageNames are separated by commas; the callback gets each one's size as JSON, for example
	 * {"cn.jj.a":1024,"cn.jj.b":0}.
	 */
	public static void computeInstalledGamesSize(final String packageNames, final int luaCallback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject sizes = new JSONObject();
				try {
					for (String name : packageNames.split(",")) {
						sizes.put(name.trim(), Long.parseLong(getInstalledGameSize(name.trim())));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				RefreshByGL(luaCallback, sizes.toString());
			}
		}).start();
	}

	/** The size in bytes of the installed package's apk, "0" when it is not installed. */
	public static String getInstalledGameSize(String packageName) {
		ApplicationInfo info = getAppInfo(packageName);
		return String.valueOf(info == null || info.sourceDir == null ? 0 : new File(info.sourceDir).length());
	}

	public static boolean isAppBackground() {
		return JJActivityManager.getInstance().isAppBackground();
	}

	/** The sub-channel id, meta-data PROMOTER_ID; "" when it can't be read. */
	public static String getPromoterSubCid() {
		try {
			Bundle metaData = sContext.getPackageManager().getApplicationInfo(sContext.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			return metaData == null ? "" : String.valueOf(metaData.getInt("PROMOTER_ID"));
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** The handler starts the apkplug plug of that name with the data. */
	public static void startAPKActivity(String name, String data) {
		Bundle bundle = new Bundle();
		bundle.putString(JJDefine.TAG_PACKAGE_NAME, name);
		bundle.putString(JJDefine.TAG_PARAM, data);
		sendMessage(JJDefine.MSG_START_PLUGIN_ACTIVITY, bundle);
	}

	/** The launch arguments the running apk was started with, "" when none. */
	public static String getRunApkParams() {
		String params = sActivity == null ? null : sActivity.getIntent().getStringExtra(JJBoxUtil.EXTRA_LAUNCH_ARGS);
		return params == null ? "" : params;
	}

	/** With true each move between foreground and background goes to the Lua callback; false stops it. */
	public static void registerAppLifeListener(boolean flag, int luaCallback) {
		JJActivityManager.getInstance().setAppLifeCallback(flag ? luaCallback : 0);
	}

	/** Writes a QR code image (PNG) of the content to the app's cache and returns its path, "" on failure. */
	public static String getQRCodeImage(String content, int logoTag) {
		try {
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 300, 300);
			int width = matrix.getWidth();
			int height = matrix.getHeight();
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
			File file = new File(sContext.getCacheDir(), "qrcode.png");
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return file.getAbsolutePath();
		} catch (Exception e) {
			JJLog.e(TAG, "getQRCodeImage failed: " + e);
			return "";
		}
	}

	/** The handler places the call, asking for CALL_PHONE first. */
	public static void call(String phoneNumber) {
		Bundle data = new Bundle();
		data.putString(JJDefine.TAG_PARAM, phoneNumber);
		sendMessage(JJDefine.MSG_CALL, data);
	}

	/** Whether a touch renders a frame while the GL loop is paused. */
	public static void setRenderAfterTouch(boolean renderAfterTouch) {
		sRenderAfterTouch = renderAfterTouch;
	}

	/** The engine's frame rate; 0 pauses the GL loop, and JJApplication's timer then drives Lua. */
	public static void setFrameTick(int frameRate) {
		sGLRenderPause = frameRate <= 0;
	}

	/** The handler listens to the sensor type (or stops that type) on the main thread. */
	public static void registerSensor(boolean register, int sensorType, int sensorDelay, int luaCallback) {
		Bundle data = new Bundle();
		data.putBoolean(JJDefine.TAG_IS_REGISTER, register);
		data.putInt(JJDefine.TAG_SENSOR_TYPE, sensorType);
		data.putInt(JJDefine.TAG_SENSOR_DELAY, sensorDelay);
		data.putInt(JJDefine.TAG_CALL_BACK, luaCallback);
		sendMessage(JJDefine.MSG_REGISTER_SENSOR, data);
	}

	public static void registerGPSListener(boolean register, int luaCallback) {
		Bundle data = new Bundle();
		data.putBoolean(JJDefine.TAG_IS_REGISTER, register);
		data.putInt(JJDefine.TAG_CALL_BACK, luaCallback);
		sendMessage(JJDefine.MSG_REGISTER_GPS_LISTENER, data);
	}

	/** The handler asks for ACCESS_FINE_LOCATION, then one location goes to the callback. */
	public static void getBaiduLocationInfo(int luaCallback) {
		Bundle data = new Bundle();
		data.putInt(JJDefine.TAG_CALL_BACK, luaCallback);
		sendMessage(JJDefine.MSG_GET_BAIDU_LOCATION_INFO, data);
	}

	/** The handler asks for READ_SMS, then each arriving SMS's code goes to the callback. */
	public static void registerSMSIdentityListener(boolean register, int luaCallback) {
		Bundle data = new Bundle();
		data.putBoolean(JJDefine.TAG_SMS_IDENTIFY, register);
		data.putInt(JJDefine.TAG_CALL_BACK, luaCallback);
		sendMessage(JJDefine.MSG_GET_SMS_IDENTIFY_INFO, data);
	}

	/** True when the app was launched from the JJBox launcher. */
	public static boolean isJJBox(Context context) {
		return JJBoxUtil.isJJBox();
	}
}
