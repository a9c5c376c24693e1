/*
 * Exercises the two plugin paths of AndroidInterface. JJ plugins are APKs copied into the app's
 * plugins directory, read for package and version, loaded, and called by reflection on Echo.
 * Apkplug OSGi bundles are manifest-only jars whose Activator registers Function services, which
 * callApkPlugMethod finds by their plug and method properties. Results reach Lua as callbacks,
 * which the test reads back from lua().
 */
package cn.jj.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.jj.AppTest;
import cn.jj.base.AndroidInterface;

import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.function.Function;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

public class PluginsTest extends AppTest {
	/** The plugin's class; under Robolectric the plugin's class loader finds it through its parent. */
	public static class Echo {
		/**
		 * Called by name through startJJPluginToMain and startPlugin; its result is what the Lua
		 * callback receives, for example started d1.
		 */
		public static String start(String data) {
			return "started " + data;
		}

		/**
		 * Target of callPluginStaticMethod: hi gives hi!.
		 */
		public static String echo(String text) {
			return text + "!";
		}

		/**
		 * Reached through handleJJPlugin with type 7 and m, giving handled 7 m.
		 */
		public static String handle(int type, String msg) {
			return "handled " + type + " " + msg;
		}
	}

	/** The plug's activator: it offers "start" and "upper". */
	public static class Activator implements BundleActivator {
		/**
		 * Last data passed to the start service, read after startAPKActivity and startApkPlug.
		 */
		static String started = "";

		@Override
		public void start(BundleContext context) {
			// The start service stores its input and returns it unchanged.
			offer(context, "start", data -> started = data);
			offer(context, "upper", String::toUpperCase);
		}

		/**
		 * Registers the function as a Function service tagged with plug and method, the two
		 * properties a call names in its JSON.
		 */
		private static void offer(BundleContext context, String method, Function<String, String> function) {
			Hashtable<String, Object> properties = new Hashtable<String, Object>();
			properties.put("plug", "cn.jj.echoplug");
			properties.put("method", method);
			context.registerService(Function.class, function, properties);
		}

		@Override
		public void stop(BundleContext context) {
		}
	}

	/**
	 * Builds a real APK with the external aapt tool from a manifest declaring package cn.jj.echo
	 * and versionCode 3. It needs aapt on the PATH and the framework resources at the given path;
	 * a nonzero exit fails the test.
	 */
	private File apk() throws Exception {
		File dir = Files.createTempDirectory("plugin").toFile();
		File manifest = new File(dir, "AndroidManifest.xml");
		Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" "
				+ "package=\"cn.jj.echo\" android:versionCode=\"3\"/>").getBytes());
		File apk = new File(dir, "echo.apk");
		Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(),
				"-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()).inheritIO().start();
		assertEquals(0, aapt.waitFor());
		return apk;
	}

	/**
	 * Writes a jar holding only a manifest that makes it an OSGi bundle named cn.jj.echoplug with
	 * the given version and Activator; varying the version lets updateApkPlug be seen to take
	 * effect.
	 */
	private File bundle(String version) throws Exception {
		Manifest manifest = new Manifest();
		Attributes main = manifest.getMainAttributes();
		main.put(Attributes.Name.MANIFEST_VERSION, "1.0");
		main.putValue("Bundle-ManifestVersion", "2");
		main.putValue("Bundle-SymbolicName", "cn.jj.echoplug");
		main.putValue("Bundle-Version", version);
		main.putValue("Bundle-Activator", Activator.class.getName());
		File jar = File.createTempFile("echoplug", ".jar");
		new JarOutputStream(new FileOutputStream(jar), manifest).close();
		return jar;
	}

	@Test
	public void jjPluginIsCopiedReadLoadedCalledAndUnloaded() throws Exception {
		assertTrue(AndroidInterface.copyPlugin("echo.apk", apk().getPath()));
		// copyPlugin puts the file under files/plugins with the given name; the version and
		// package read there come from the aapt manifest.
		String copied = new File(activity.getFilesDir(), "plugins/echo.apk").getPath();
		assertEquals(3, AndroidInterface.getPluginVersion(copied));
		assertEquals("cn.jj.echo", AndroidInterface.getPluginPackageName(copied));
		assertTrue(AndroidInterface.loadJJPlugin(copied, 41));
		String echo = Echo.class.getName();
		assertEquals("hi!", AndroidInterface.callPluginStaticMethod("cn.jj.echo", echo, "echo", "hi"));
		assertEquals("handled 7 m", AndroidInterface.handleJJPlugin(echo, "IPlugin", "handle", 7, "m"));
		// initPluginHandler sets the Lua function that startJJPluginToMain reports to, and that
		// report appears only after the main looper idles.
		AndroidInterface.initPluginHandler(42);
		AndroidInterface.startJJPluginToMain("cn.jj.echo", echo, "d1");
		shadowOf(Looper.getMainLooper()).idle();
		AndroidInterface.startPlugin("cn.jj.echo", echo, copied, 43, "d2");
		// After unloading, calling the plugin's method returns an empty string rather than
		// failing.
		assertTrue(AndroidInterface.unloadJJPlugin("cn.jj.echo", echo));
		assertEquals("", AndroidInterface.callPluginStaticMethod("cn.jj.echo", echo, "echo", "x"));
		assertEquals("lua callback 41: {\"result\":true,\"packageName\":\"cn.jj.echo\"}\nlua callback 42: started d1\n"
				+ "lua callback 43: started d2\n", lua());

		assertFalse(AndroidInterface.copyPlugin("none.apk", "/no/such.apk"));
		assertEquals(0, AndroidInterface.getPluginVersion("/no/such.apk"));
		// The async load and the asset copy report later, hence the sleep and the contains checks
		// instead of a fixed order.
		AndroidInterface.loadJJPluginAsync("/no/such.apk", 0, 44);
		AndroidInterface.copyAssetPlugin("none.apk", 45);
		Thread.sleep(300);
		String lua = lua();
		assertTrue(lua, lua.contains("lua callback 44: {\"result\":false,\"packageName\":\"\"}\n"));
		assertTrue(lua, lua.contains("lua callback 45: {\"result\":false,\"path\":"));
		assertEquals(1, AndroidInterface.getJJPluginVersion());
	}

	@Test
	public void apkplugBundleIsInstalledStartedCalledAndUpdated() throws Exception {
		assertTrue(AndroidInterface.supportApkplug());
		assertEquals(70005, AndroidInterface.getPluginFrameVersion());
		File jar = bundle("1.0.0");
		AndroidInterface.loadApkPlug(jar.getPath(), 51);
		Bundle plug = ApkplugController.findPlug("cn.jj.echoplug");
		assertEquals(Bundle.ACTIVE, plug.getState());
		// Stopping the bundle and starting it again by its id shows that startBundle reaches the
		// same Bundle.
		plug.stop();
		AndroidInterface.startBundle((int) plug.getBundleId());
		assertEquals(Bundle.ACTIVE, plug.getState());

		// upper is found by its service properties and answers ABC; a method with no service
		// reports no such method.
		AndroidInterface.callApkPlugMethod("{\"plug\":\"cn.jj.echoplug\",\"method\":\"upper\",\"param\":\"abc\",\"callback\":52}");
		AndroidInterface.callApkPlugMethod("{\"plug\":\"cn.jj.echoplug\",\"method\":\"none\",\"callback\":53}");
		// The value is registered as a String service with the property name=greeting, so the
		// filter lookup finds it.
		AndroidInterface.registerOsgiService("greeting", "hello", 54);
		BundleContext context = ApkplugController.getFramework().getBundleContext();
		assertEquals("hello", context.getService(context.getServiceReferences(String.class, "(name=greeting)").iterator().next()));
		AndroidInterface.loadApkPlug("/no/such.jar", 55);
		String lua = lua();
		// startsWith ends at the service id, which is not fixed; the failure for 55 is only
		// checked up to result false.
		assertTrue(lua, lua.startsWith("lua callback 51: {\"result\":true,\"bundleId\":" + plug.getBundleId() + ",\"name\":\"cn.jj.echoplug\"}\n"
				+ "lua callback 52: {\"result\":true,\"answer\":\"ABC\"}\nlua callback 53: {\"result\":false,\"message\":\"no such method\"}\n"
				+ "lua callback 54: {\"result\":true,\"serviceId\":"));
		assertTrue(lua, lua.contains("lua callback 55: {\"result\":false"));

		// startAPKActivity takes effect after the main looper idles, while startApkPlug is checked
		// at once.
		AndroidInterface.startAPKActivity("cn.jj.echoplug", "go");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("go", Activator.started);
		AndroidInterface.startApkPlug("cn.jj.echoplug", "again");
		assertEquals("again", Activator.started);
		// Updating with version 2.0.0 changes the version of the same Bundle object.
		AndroidInterface.updateApkPlug(bundle("2.0.0").getPath());
		assertEquals("2.0.0", plug.getVersion().toString());
	}
}
