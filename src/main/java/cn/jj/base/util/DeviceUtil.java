package cn.jj.base.util;

import android.content.pm.PackageManager;

/**
 * Device, screen and package facts read from Android, and the screen requests sent to the handler.
 */
public class DeviceUtil {
	public static String getApplicationName() {
		PackageManager pm = JJUtil.sContext.getPackageManager();
		return pm.getApplicationLabel(JJUtil.sContext.getApplicationInfo()).toString();
	}

	/** This app's versionCode, 0 when it can't be read. */
	public static int getClientVersion() {
		return getPackageVersion(JJUtil.sContext.getPackageName());
	}

	public static String getScreenSize() {
		throw new UnsupportedOperationException("Device, screen and network");
	}

	public static String getDeviceModel() {
		throw new UnsupportedOperationException("Device, screen and network");
	}

	public static String getDeviceProduct() {
		throw new UnsupportedOperationException("Device, screen and network");
	}

	public static String getSysVersion() {
		throw new UnsupportedOperationException("Device, screen and network");
	}

	public static int getSysSDKVersion() {
		throw new UnsupportedOperationException("Device, screen and network");
	}

	public static String getMacAddress() {
		throw new UnsupportedOperationException("Device, screen and network");
	}

	public static String getRealMacAddress() {
		throw new UnsupportedOperationException("Device, screen and network");
	}

	public static String getIMEI() {
		throw new UnsupportedOperationException("Device, screen and network");
	}

	public static String getRealIMEI() {
		throw new UnsupportedOperationException("Device, screen and network");
	}

	public static String getIMSI() {
		throw new UnsupportedOperationException("Device, screen and network");
	}

	public static String getICCID() {
		throw new UnsupportedOperationException("Device, screen and network");
	}

	public static String getProcessor() {
		throw new UnsupportedOperationException("Device, screen and network");
	}

	public static String getExternalStoragePath() {
		throw new UnsupportedOperationException("Device, screen and network");
	}

	public static String getExternalStorageDirectory() {
		throw new UnsupportedOperationException("Device, screen and network");
	}

	public static String getVersionName() {
		throw new UnsupportedOperationException("Device, screen and network");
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
		throw new UnsupportedOperationException("Device, screen and network");
	}

	public static String getApkBuildTime() {
		throw new UnsupportedOperationException("Device, screen and network");
	}

	public static void requestLandScape() {
		throw new UnsupportedOperationException("Device, screen and network");
	}

	public static void requestPortrait() {
		throw new UnsupportedOperationException("Device, screen and network");
	}

	public static void requestSensorLandScape() {
		throw new UnsupportedOperationException("Device, screen and network");
	}

	public static boolean isPortrait() {
		throw new UnsupportedOperationException("Device, screen and network");
	}

	public static void keepScreenOn(boolean keep) {
		throw new UnsupportedOperationException("Device, screen and network");
	}

	public static String getStorageSize() {
		throw new UnsupportedOperationException("Device, screen and network");
	}

	public static void registerBatteryReceiver(int luaCallback) {
		throw new UnsupportedOperationException("Device, screen and network");
	}

	public static void registerBatteryReceiver() {
		throw new UnsupportedOperationException("Device, screen and network");
	}

	public static void unRegisterBatteryReceiver() {
		throw new UnsupportedOperationException("Device, screen and network");
	}

	public static String getMaxMemory() {
		throw new UnsupportedOperationException("Device, screen and network");
	}

	public static float getAvailableMemory() {
		throw new UnsupportedOperationException("Device, screen and network");
	}

	public static void vibrate(String pattern, int repeats) {
		throw new UnsupportedOperationException("Device, screen and network");
	}

	public static void cancelVibrate() {
		throw new UnsupportedOperationException("Device, screen and network");
	}

	public static int getLightness() {
		throw new UnsupportedOperationException("Device, screen and network");
	}

	public static void setLightness(int lightness) {
		throw new UnsupportedOperationException("Device, screen and network");
	}

	public static boolean isAutoBrightness() {
		throw new UnsupportedOperationException("Device, screen and network");
	}

	public static void stopAutoBrightness() {
		throw new UnsupportedOperationException("Device, screen and network");
	}

	public static void startAutoBrightness() {
		throw new UnsupportedOperationException("Device, screen and network");
	}

	public static String getDcimPath() {
		throw new UnsupportedOperationException("Device, screen and network");
	}

	public static void updateDcimFile(String filePath) {
		throw new UnsupportedOperationException("Device, screen and network");
	}
}
