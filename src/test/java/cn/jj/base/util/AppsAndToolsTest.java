/*
 * Exercises AndroidInterface's app-level tools. These cover package lookups and starts through the
 * shadow package manager, finishing and exiting, app lifecycle callbacks, launch parameters and
 * meta-data, notifications, text measuring, QR images and phone calls. install registers a fake
 * package whose source directory points at a real file, so size queries read that file's length.
 * nextStarted takes the next activity the application started. width and height pull one number
 * out of the JSON that getStringConstrainedSize returns.
 */
package cn.jj.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Looper;

import cn.jj.AppTest;
import cn.jj.base.AndroidInterface;
import cn.jj.base.JJActivity;
import cn.jj.base.JJDefine;
import cn.jj.base.jjbox.JJBoxUtil;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class AppsAndToolsTest extends AppTest {
	private Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static void install(String packageName, File apk) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.sourceDir = apk.getPath();
		// With this flag set, getInstalledGameLocation reports the package as true below.
		info.applicationInfo.flags = ApplicationInfo.FLAG_EXTERNAL_STORAGE;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	@Test
	public void otherAppsAndGamesAreFoundStartedAndMeasured() throws Exception {
		File apk = new File(activity.getCacheDir(), "game.apk");
		// The APK holds ten bytes, so its reported size is "10".
		java.nio.file.Files.write(apk.toPath(), "0123456789".getBytes());
		install("cn.jj.game", apk);
		assertTrue(AndroidInterface.gameExist("cn.jj.game"));
		assertFalse(AndroidInterface.gameExist("cn.jj.none"));
		assertTrue(AndroidInterface.getInstalledGameLocation("cn.jj.game"));
		assertEquals("10", AndroidInterface.getInstalledGameSize("cn.jj.game"));
		// The sizes come back to callback 4 as a JSON map by package, with 0 for a package that is
		// not installed; the sleep gives the computation time to report before lua() is read.
		AndroidInterface.computeInstalledGamesSize("cn.jj.game,cn.jj.none", 4);
		Thread.sleep(200);
		assertEquals("lua callback 4: {\"cn.jj.game\":10,\"cn.jj.none\":0}\n", lua());

		AndroidInterface.enterGame("cn.jj.game", "cn.jj.game.Main", "{\"room\":1}");
		Intent game = nextStarted();
		assertEquals("cn.jj.game.Main", game.getComponent().getClassName());
		assertEquals("{\"room\":1}", game.getStringExtra(JJBoxUtil.EXTRA_LAUNCH_ARGS));

		// installApk starts a view of the file with the APK MIME type; unInstallGame and
		// openSystemBrowser start intents whose data are "package:" plus the name, and the URL.
		AndroidInterface.installApk(apk.getPath());
		Intent install = nextStarted();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
		AndroidInterface.unInstallGame("cn.jj.game");
		assertEquals("package:cn.jj.game", nextStarted().getDataString());
		AndroidInterface.openSystemBrowser("https://example.org/a");
		assertEquals("https://example.org/a", nextStarted().getDataString());

		File made = new File(activity.getCacheDir(), "made");
		// execCmd runs the string as a shell command; the created file shows that it ran.
		AndroidInterface.execCmd("touch " + made.getPath());
		assertTrue(made.exists());
	}

	@Test
	public void theAppItselfExitsFinishesAndFollowsItsLifecycle() throws Exception {
		ActivityController<Activity> third = Robolectric.buildActivity(Activity.class).setup();
		// finishThirdActivity finishes the plain Activity built above; once that activity is
		// destroyed, JJActivity is started again.
		AndroidInterface.finishThirdActivity();
		assertTrue(third.get().isFinishing());
		third.pause().stop().destroy();
		assertEquals(JJActivity.class.getName(), nextStarted().getComponent().getClassName());

		AndroidInterface.registerAppLifeListener(true, 6);
		shadowOf(Looper.getMainLooper()).idle();
		// Pausing and stopping puts the app in the background, and resuming brings it back;
		// callback 6 hears both, and after it is unregistered the last pause and stop add no third
		// line.
		controller.pause().stop();
		assertTrue(AndroidInterface.isAppBackground());
		controller.start().resume();
		assertFalse(AndroidInterface.isAppBackground());
		AndroidInterface.registerAppLifeListener(false, 6);
		shadowOf(Looper.getMainLooper()).idle();
		controller.pause().stop();
		assertEquals("lua callback 6: {\"isBackground\":\"true\"}\nlua callback 6: {\"isBackground\":\"false\"}\n", lua());
		// Resumed again so the exit steps run with the app in the foreground.
		controller.start().resume();

		AndroidInterface.exitApp();
		// exitApp() only queues MSG_EXIT_APP; removing it keeps it from running later, and
		// exitApp(false) then finishes the activity once the looper drains.
		assertTrue(JJUtil.getHandler().hasMessages(JJDefine.MSG_EXIT_APP));
		JJUtil.getHandler().removeMessages(JJDefine.MSG_EXIT_APP);
		AndroidInterface.exitApp(false);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void launchParametersAndSubChannelAreRead() throws Exception {
		assertEquals("", AndroidInterface.getRunApkParams());
		activity.setIntent(new Intent().putExtra(JJBoxUtil.EXTRA_LAUNCH_ARGS, "p=1"));
		assertEquals("p=1", AndroidInterface.getRunApkParams());
		Bundle metaData = new Bundle();
		metaData.putInt("PROMOTER_ID", 3021);
		// PROMOTER_ID is read from the application meta-data as an int and returned as a string,
		// so 3021 becomes "3021".
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo("cn.jj").applicationInfo.metaData = metaData;
		assertEquals("3021", AndroidInterface.getPromoterSubCid());
	}

	@Test
	public void notificationsArePostedToOpenTheAppAndRemoved() {
		AndroidInterface.setNotification(3, "Match", "starts soon");
		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("Match", shadowOf(manager).getNotification(3).extras.getString("android.title"));
		assertEquals("starts soon", shadowOf(manager).getNotification(3).extras.getString("android.text"));
		// Tapping the notification must open JJActivity.
		Intent open = shadowOf(shadowOf(manager).getNotification(3).contentIntent).getSavedIntent();
		assertEquals(JJActivity.class.getName(), open.getComponent().getClassName());
		AndroidInterface.cancelNotification();
		// cancelNotification takes no id and leaves no notification posted.
		assertEquals(0, shadowOf(manager).size());
	}

	@Test
	public void toolsFindClassesMeasureTextAndDrawQRCodes() throws Exception {
		assertTrue(AndroidInterface.classExist("cn.jj.base.JJActivity"));
		assertFalse(AndroidInterface.classExist("cn.jj.base.Missing"));

		// With the last two arguments 0, the size follows the text, so "abcdef" measures wider
		// than "ab"; passing 5 as the last argument makes the reported height 5.
		String shortText = AndroidInterface.getStringConstrainedSize("ab", "sans-serif", 20, 0, 0);
		String longText = AndroidInterface.getStringConstrainedSize("abcdef", "sans-serif", 20, 0, 0);
		assertTrue(shortText + " " + longText, width(shortText) < width(longText) && height(shortText) > 5);
		assertEquals(5, height(AndroidInterface.getStringConstrainedSize("abcdef", "sans-serif", 20, 0, 5)));

		// getQRCodeImage returns a file path; decoding that image with ZXing must give back the
		// same URL.
		Bitmap image = BitmapFactory.decodeFile(AndroidInterface.getQRCodeImage("https://example.org/qr", 0));
		int[] pixels = new int[image.getWidth() * image.getHeight()];
		image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
		assertEquals("https://example.org/qr", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText());
	}

	private static int width(String size) {
		// The regex keeps only the digits after "width":, so {"width":40,"height":23} gives 40; a
		// string without the field makes parseInt throw NumberFormatException.
		return Integer.parseInt(size.replaceAll(".*\"width\":(\\d+).*", "$1"));
	}

	private static int height(String size) {
		return Integer.parseInt(size.replaceAll(".*\"height\":(\\d+).*", "$1"));
	}

	@Test
	public void callDialsWithThePermissionAndToastsWithout() {
		// Without CALL_PHONE, call first asks for it; a denial must raise a toast containing a
		// fixed phrase.
		AndroidInterface.call("10086");
		shadowOf(Looper.getMainLooper()).idle();
		String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
		assertEquals(Manifest.permission.CALL_PHONE, asked[0]);
		activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, asked,
				new int[] {PackageManager.PERMISSION_DENIED});
		assertTrue(ShadowToast.getTextOfLatestToast().contains("\u62e8\u6253\u7535\u8bdd"));

		// Once the permission is granted, call starts ACTION_CALL with a tel: URI of the number.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		AndroidInterface.call("10086");
		shadowOf(Looper.getMainLooper()).idle();
		Intent dial = nextStarted();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:10086", dial.getDataString());
	}
}
