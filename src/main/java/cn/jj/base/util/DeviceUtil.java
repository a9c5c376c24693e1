package cn.jj.base.util;

import android.Manifest;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.MediaScannerConnection;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import cn.jj.base.JJDefine;
import cn.jj.base.log.JJLog;
import cn.jj.base.permission.JJPermissionManager;
import cn.jj.base.provider.ContentProviderManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;
import java.util.zip.ZipFile;

/**
 * Device, screen and package facts read from Android, and the screen requests sent to the handler.
 */
public class DeviceUtil {
	private static final String TAG = "DeviceUtil";
	private static int sBatteryCallback = 0;
	private static BroadcastReceiver sBatteryReceiver = null;

	public static String getApplicationName() {
		PackageManager pm = JJUtil.sContext.getPackageManager();
		return pm.getApplicationLabel(JJUtil.sContext.getApplicationInfo()).toString();
	}

	/** This app's versionCode, 0 when it can't be read. */
	public static int getClientVersion() {
		return getPackageVersion(JJUtil.sContext.getPackageName());
	}

	/** Width and height in pixels, as "1080x1920". */
	public static String getScreenSize() {
		DisplayMetrics metrics = JJUtil.sContext.getResources().getDisplayMetrics();
		return metrics.widthPixels + "x" + metrics.heightPixels;
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	public static String getDeviceProduct() {
		return Build.PRODUCT;
	}

	public static String getSysVersion() {
		return Build.VERSION.RELEASE;
	}

	public static int getSysSDKVersion() {
		return Build.VERSION.SDK_INT;
	}

	/** The id this app keeps for the device: made once from the hardware id where one is readable. */
	public static String getIMEI() {
		return keptId("imei", getRealIMEI());
	}

	public static String getMacAddress() {
		return keptId("mac", getRealMacAddress());
	}

	private static String keptId(String key, String real) {
		ContentProviderManager.setContext(JJUtil.sContext);
		ContentProviderManager.getInstance().initContentData();
		String id = ContentProviderManager.getInstance().queryLocalData(key);
		if (id.isEmpty()) {
			id = real.isEmpty() ? UUID.randomUUID().toString() : real;
			ContentProviderManager.getInstance().saveLocalData(key, id);
		}
		return id;
	}

	/** The Wi-Fi hardware address, "" without ACCESS_WIFI_STATE. */
	public static String getRealMacAddress() {
		if (!JJPermissionManager.checkPermission(JJUtil.sContext, Manifest.permission.ACCESS_WIFI_STATE)) {
			return "";
		}
		WifiManager wifi = (WifiManager) JJUtil.sContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		String mac = wifi.getConnectionInfo().getMacAddress();
		return mac == null ? "" : mac;
	}

	public static String getRealIMEI() {
		return phoneValue(0);
	}

	public static String getIMSI() {
		return phoneValue(1);
	}

	public static String getICCID() {
		return phoneValue(2);
	}

	/** A value of the phone (0 device id, 1 subscriber id, 2 SIM serial), "" without READ_PHONE_STATE. */
	private static String phoneValue(int which) {
		if (!JJPermissionManager.checkPermission(JJUtil.sContext, Manifest.permission.READ_PHONE_STATE)) {
			return "";
		}
		TelephonyManager phone = (TelephonyManager) JJUtil.sContext.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			String value = which == 0 ? phone.getDeviceId() : which == 1 ? phone.getSubscriberId() : phone.getSimSerialNumber();
			return value == null ? "" : value;
		} catch (SecurityException e) {
			return "";
		}
	}

	public static String getProcessor() {
		return Build.HARDWARE;
	}

	/** This app's folder on external storage. */
	public static String getExternalStoragePath() {
		return JJUtil.sContext.getExternalFilesDir(null).getAbsolutePath();
	}

	/** The root of external storage. */
	public static String getExternalStorageDirectory() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	public static String getVersionName() {
		try {
			return JJUtil.sContext.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** The versionCode of an installed package, 0 when it is not installed. */
	public static int getPackageVersion(String packageName) {
		try {
			return JJUtil.sContext.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static String getPackageName() {
		return JJUtil.sContext.getPackageName();
	}

	/** When the installed apk's code was built (its classes.dex), "" when it can't be read. */
	public static String getApkBuildTime() {
		try {
			ZipFile apk = new ZipFile(JJUtil.sContext.getApplicationInfo().sourceDir);
			long time = apk.getEntry("classes.dex").getTime();
			apk.close();
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
		} catch (Exception e) {
			JJLog.e(TAG, "getApkBuildTime " + e);
			return "";
		}
	}

	public static void requestLandScape() {
		JJUtil.sendMessage(JJDefine.MSG_REQUEST_LANDSCAPE, new Bundle());
	}

	public static void requestPortrait() {
		JJUtil.sendMessage(JJDefine.MSG_REQUEST_PORTRAIT, new Bundle());
	}

	public static void requestSensorLandScape() {
		JJUtil.sendMessage(JJDefine.MSG_REQUEST_SENSOR_LANDSCAPE, new Bundle());
	}

	public static boolean isPortrait() {
		Context context = JJUtil.sActivity != null ? JJUtil.sActivity : JJUtil.sContext;
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	public static void keepScreenOn(boolean keep) {
		Bundle data = new Bundle();
		data.putBoolean(JJDefine.TAG_KEEPSCEENON_FLAG, keep);
		JJUtil.sendMessage(JJDefine.MSG_REQUEST_KEEPSCEENON, data);
	}

	/** External storage in bytes, as {"total":t,"available":a}. */
	public static String getStorageSize() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return "{\"total\":" + stat.getTotalBytes() + ",\"available\":" + stat.getAvailableBytes() + "}";
	}

	/** Keeps the callback; the handler then registers the receiver on the main thread. */
	public static void registerBatteryReceiver(int luaCallback) {
		sBatteryCallback = luaCallback;
		Bundle data = new Bundle();
		data.putString(JJDefine.TAG_TAG, "battery");
		JJUtil.sendMessage(JJDefine.MSG_REGISTER_RECEIVER, data);
	}

	/** Each battery change goes to the callback as {"level":l,"scale":s,"status":st,"plugged":p}. */
	public static void registerBatteryReceiver() {
		if (sBatteryReceiver != null) {
			return;
		}
		sBatteryReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				JJUtil.RefreshByGL(sBatteryCallback, "{\"level\":" + intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
						+ ",\"scale\":" + intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
						+ ",\"status\":" + intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
						+ ",\"plugged\":" + intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) + "}");
			}
		};
		JJUtil.sContext.registerReceiver(sBatteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}

	public static void unRegisterBatteryReceiver() {
		if (sBatteryReceiver != null) {
			JJUtil.sContext.unregisterReceiver(sBatteryReceiver);
			sBatteryReceiver = null;
		}
		JJUtil.releaseLuaFunction(sBatteryCallback);
		sBatteryCallback = 0;
	}

	/** The most memory this app's VM may use, in bytes. */
	public static String getMaxMemory() {
		return String.valueOf(Runtime.getRuntime().maxMemory());
	}

	/** The device's available memory in MB. */
	public static float getAvailableMemory() {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		((ActivityManager) JJUtil.sContext.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
		return info.availMem / (1024f * 1024f);
	}

	/** pattern: off and on times in ms separated by commas; repeats: the index to repeat from, -1 for once. */
	public static void vibrate(String pattern, int repeats) {
		String[] parts = pattern.split(",");
		long[] times = new long[parts.length];
		for (int i = 0; i < parts.length; i++) {
			times[i] = Long.parseLong(parts[i].trim());
		}
		vibrator().vibrate(times, repeats);
	}

	public static void cancelVibrate() {
		vibrator().cancel();
	}

	private static Vibrator vibrator() {
		return (Vibrator) JJUtil.sContext.getSystemService(Context.VIBRATOR_SERVICE);
	}

	/** The system's screen brightness, 0 to 255. */
	public static int getLightness() {
		return Settings.System.getInt(JJUtil.sContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
	}

	public static void setLightness(int lightness) {
		putSetting(Settings.System.SCREEN_BRIGHTNESS, lightness);
	}

	public static boolean isAutoBrightness() {
		return Settings.System.getInt(JJUtil.sContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 0)
				== Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
	}

	public static void stopAutoBrightness() {
		putSetting(Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
	}

	public static void startAutoBrightness() {
		putSetting(Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
	}

	/** Changing system settings needs WRITE_SETTINGS; without it the change is only logged. */
	private static void putSetting(String name, int value) {
		try {
			Settings.System.putInt(JJUtil.sContext.getContentResolver(), name, value);
		} catch (SecurityException e) {
			JJLog.e(TAG, "putSetting " + name + " " + e);
		}
	}

	public static String getDcimPath() {
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
	}

	/** Has the media scanner add the file, so it shows in the gallery. */
	public static void updateDcimFile(String filePath) {
		MediaScannerConnection.scanFile(JJUtil.sContext, new String[] {filePath}, null, null);
	}
}
