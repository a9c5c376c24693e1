/*
 * Checks, under Robolectric, that the AndroidInterface static calls read device, screen, storage,
 * phone, battery and network facts from the shadowed Android services, and that calls given a Lua
 * callback id report through the Lua bridge. Each test sets shadow state first, then calls
 * AndroidInterface, then reads the shadow or the lua() text. Where a call's effect lands on the
 * main looper, idle() drains it before the check. The lua() text keeps earlier lines within a
 * test, so later assertions compare whole sequences or use endsWith.
 */
package cn.jj.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import cn.jj.AppTest;
import cn.jj.base.AndroidInterface;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class DeviceAndNetworkTest extends AppTest {
	/**
	 * Runs every task waiting on the main looper, so anything a call left queued there has run
	 * before the next assertion.
	 */
	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void deviceFactsComeFromAndroid() throws Exception {
		ShadowBuild.setModel("JJ-Phone");
		ShadowBuild.setProduct("jjphone");
		assertEquals("JJ-Phone", AndroidInterface.getDeviceModel());
		assertEquals("jjphone", AndroidInterface.getDeviceProduct());
		assertEquals(Build.VERSION.SDK_INT, AndroidInterface.getSysSDKVersion());
		// Screen size follows the qualifiers: w400dp-h700dp at mdpi, where one dp is one pixel,
		// gives 400x700.
		RuntimeEnvironment.setQualifiers("w400dp-h700dp-mdpi");
		assertEquals("400x700", AndroidInterface.getScreenSize());
		assertEquals("1.0", AndroidInterface.getVersionName());
		assertEquals(1, AndroidInterface.getClientVersion());
		// A package name that is not installed yields version 0 rather than an exception.
		assertEquals(0, AndroidInterface.getPackageVersion("cn.jj.none"));

		// Builds a minimal APK, a zip with one classes.dex entry stamped at a fixed time; pointing
		// sourceDir at it lets getApkBuildTime read that entry's time back in the same yyyy-MM-dd
		// HH:mm:ss form.
		File apk = new File(activity.getCacheDir(), "app.apk");
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
		ZipEntry dex = new ZipEntry("classes.dex");
		dex.setTime(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2026-03-04 05:06:08").getTime());
		zip.putNextEntry(dex);
		zip.close();
		activity.getApplicationInfo().sourceDir = apk.getPath();
		assertEquals("2026-03-04 05:06:08", AndroidInterface.getApkBuildTime());

		// Registers 100 blocks, 40 free and 30 available for the external storage path; only the
		// JSON shape with total and available numbers is checked, not the values.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 40, 30);
		assertTrue(AndroidInterface.getStorageSize(), AndroidInterface.getStorageSize().matches("\\{\"total\":\\d+,\"available\":\\d+\\}"));
		assertEquals(String.valueOf(Runtime.getRuntime().maxMemory()), AndroidInterface.getMaxMemory());
		// The DCIM file need not exist; the check is only that its path reached the media scanner.
		File photo = new File(AndroidInterface.getDcimPath(), "shot.png");
		AndroidInterface.updateDcimFile(photo.getPath());
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(photo.getPath()));
	}

	@Test
	public void hardwareIdsNeedThePermissionAndTheKeptIdStays() {
		TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setDeviceId("865432");
		shadowOf(phone).setSubscriberId("46000123");
		// Without READ_PHONE_STATE the real IMEI comes back empty even though the shadow holds a
		// device id.
		assertEquals("", AndroidInterface.getRealIMEI());
		// The MAC address is kept between calls, so two calls return the same string.
		String kept = AndroidInterface.getMacAddress();
		assertEquals(kept, AndroidInterface.getMacAddress());

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		assertEquals("865432", AndroidInterface.getRealIMEI());
		assertEquals("46000123", AndroidInterface.getIMSI());
		assertEquals("865432", AndroidInterface.getIMEI());
		// Changing the device id afterwards does not change getIMEI: the first value read is kept,
		// and GetLocalData returns it under the key imei.
		shadowOf(phone).setDeviceId("999999");
		assertEquals("865432", AndroidInterface.getIMEI());
		assertEquals("865432", AndroidInterface.GetLocalData("imei"));
	}

	@Test
	public void screenRequestsChangeTheActivity() {
		// Each orientation request is followed by idle() so queued main-looper work has run before
		// the requested orientation is read; the landscape request also sets FLAG_FULLSCREEN.
		AndroidInterface.requestLandScape();
		idle();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		AndroidInterface.requestSensorLandScape();
		idle();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
		AndroidInterface.requestPortrait();
		idle();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

		// keepScreenOn toggles FLAG_KEEP_SCREEN_ON on the window; the false case checks that the
		// masked bit is exactly 0.
		AndroidInterface.keepScreenOn(true);
		idle();
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		AndroidInterface.keepScreenOn(false);
		idle();
		assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// isPortrait follows the current configuration, so changing the qualifiers alone flips it
		// without any request call.
		RuntimeEnvironment.setQualifiers("port");
		assertTrue(AndroidInterface.isPortrait());
		RuntimeEnvironment.setQualifiers("land");
		assertFalse(AndroidInterface.isPortrait());
	}

	@Test
	public void brightnessVibrationAndRenderState() throws Exception {
		// Brightness round-trips through the interface. Auto brightness is checked through
		// isAutoBrightness and also directly in Settings.System, where stopping leaves the manual
		// mode value.
		AndroidInterface.setLightness(77);
		assertEquals(77, AndroidInterface.getLightness());
		AndroidInterface.startAutoBrightness();
		assertTrue(AndroidInterface.isAutoBrightness());
		AndroidInterface.stopAutoBrightness();
		assertFalse(AndroidInterface.isAutoBrightness());
		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
				Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));

		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		// The pattern 0, 200,100 is read as 0, 200 and 100 despite the uneven spaces, so entries 1
		// and 2 sum to 300; the second argument 1 becomes the repeat index.
		AndroidInterface.vibrate("0, 200,100", 1);
		assertEquals(1, shadowOf(vibrator).getRepeat());
		assertEquals(300, shadowOf(vibrator).getPattern()[1] + shadowOf(vibrator).getPattern()[2]);
		AndroidInterface.cancelVibrate();
		assertTrue(shadowOf(vibrator).isCancelled());

		// Lua function 9 becomes the main-loop callback; the finally block sets tick 60 and clears
		// the callback with -1, so later tests start without it.
		AndroidInterface.setLuaMainLoopCB(9);
		try {
			AndroidInterface.setFrameTick(0);
			// With tick 0, 300 ms of looper time yields one callback with argument 0; after tick
			// 30, another 600 ms adds no line, so the text is unchanged.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			assertEquals("lua callback 9: 0\n", lua());
			AndroidInterface.setFrameTick(30);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
			assertEquals("lua callback 9: 0\n", lua());
		} finally {
			AndroidInterface.setFrameTick(60);
			AndroidInterface.setLuaMainLoopCB(-1);
		}
	}

	@Test
	public void batteryChangesReachLuaUntilUnregistered() throws Exception {
		// idle() runs before the broadcast. Extras missing from the intent appear as -1 in the
		// JSON, as status and plugged do here.
		AndroidInterface.registerBatteryReceiver(12);
		idle();
		activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 55)
				.putExtra(BatteryManager.EXTRA_SCALE, 100));
		assertEquals("lua callback 12: {\"level\":55,\"scale\":100,\"status\":-1,\"plugged\":-1}\n", lua());
		// Unregistering releases Lua function 12, and the second broadcast adds no callback, so
		// the text ends with the release line.
		AndroidInterface.unRegisterBatteryReceiver();
		activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 54));
		assertTrue(lua().endsWith("}\nlua release 12\n"));
	}

	@Test
	public void networkStateAndChangesReachLua() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the type is 0 and the type name is empty.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertEquals(0, AndroidInterface.getNetworkType());
		assertEquals("", AndroidInterface.getConnectTypeName());
		AndroidInterface.registerConnectivity(13);
		idle();
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// The type name is set by reflection so that the callback's name field reads WIFI.
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf(connectivity).setActiveNetworkInfo(wifi);
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertEquals("lua callback 13: {\"type\":1,\"name\":\"WIFI\"}\n", lua());
		// Unregistering releases function 13; the later broadcast adds no callback line, so the
		// text is the earlier callback plus the release.
		AndroidInterface.unRegisterConnectivity();
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertEquals("lua callback 13: {\"type\":1,\"name\":\"WIFI\"}\nlua release 13\n", lua());

		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("JJ Mobile");
		assertEquals("JJ Mobile", AndroidInterface.getOperator());
		// Wi-Fi info and the local IP are only checked for shape; the IP pattern also accepts an
		// empty string.
		assertTrue(AndroidInterface.getWifiNetworkInfo().startsWith("{\"ssid\":"));
		assertTrue(AndroidInterface.getLocalIPAddress().matches("|\\d+\\.\\d+\\.\\d+\\.\\d+"));
		// Opening network settings starts an activity with the wireless-settings action.
		AndroidInterface.callNetworkSetting();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
	}
}
