package cn.jj.plugin;

import android.content.Context;
import android.content.pm.PackageInfo;

import cn.jj.base.log.JJLog;
import cn.jj.base.permission.JJPermissionManager;
import cn.jj.base.permission.JJPermissionResponseInterface;
import cn.jj.base.util.JJUtil;

import dalvik.system.DexClassLoader;

import org.json.JSONObject;
import org.osgi.framework.Bundle;
import org.osgi.framework.Version;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.jar.JarFile;

/**
 * The plugin calls Lua makes. JJ plugins are plugin packages (apk files) kept in the app's plugin
 * folder and loaded with Android's DexClassLoader; a plugin's classes offer static methods taking
 * and giving strings, and "start(String data)" starts it. apkplug plugs run in ApkplugController's
 * OSGi framework. Results for Lua are JSON with "result" true or false.
 */
public class PluginManager {
	private static final String TAG = "PluginManager";
	/** The version of this JJ plugin framework. */
	public static final int JJPLUGIN_VERSION = 1;
	/** Loaded plugins by package name. */
	private static final Map<String, ClassLoader> sPlugins = new ConcurrentHashMap<String, ClassLoader>();

	/** The OSGi framework's version as major * 10000 + minor * 100 + micro, 0 when it doesn't run. */
	public static int getVersion() {
		if (!supportApkplug()) {
			return 0;
		}
		Version version = ApkplugController.getFramework().getVersion();
		return version.getMajor() * 10000 + version.getMinor() * 100 + version.getMicro();
	}

	public static int getJJPluginVersion() {
		return JJPLUGIN_VERSION;
	}

	private static File pluginDir() {
		File dir = new File(JJUtil.sContext.getFilesDir(), "plugins");
		dir.mkdirs();
		return dir;
	}

	private static boolean copy(InputStream in, File to) {
		try {
			OutputStream out = new FileOutputStream(to);
			byte[] buffer = new byte[8192];
			for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			return true;
		} catch (Exception e) {
			JJLog.e(TAG, "copy to " + to + " failed: " + e);
			return false;
		}
	}

	private static String result(boolean ok, String key, Object value) {
		try {
			return new JSONObject().put("result", ok).put(key, value).toString();
		} catch (Exception e) {
			return "{\"result\":" + ok + "}";
		}
	}

	/** Copies the plugin from the app's assets into the plugin folder; the callback gets the result and path. */
	public static void copyAssetPlugin(String pluginName, int luaCallback) {
		File to = new File(pluginDir(), pluginName);
		boolean ok;
		try {
			ok = copy(JJUtil.sContext.getAssets().open(pluginName), to);
		} catch (Exception e) {
			JJLog.e(TAG, "copyAssetPlugin " + pluginName + " failed: " + e);
			ok = false;
		}
		JJUtil.RefreshByGL(luaCallback, result(ok, "path", to.getAbsolutePath()));
	}

	/** Copies the plugin file at srcPath into the plugin folder under pluginName. */
	public static boolean copyPlugin(String pluginName, String srcPath) {
		try {
			return copy(new FileInputStream(srcPath), new File(pluginDir(), pluginName));
		} catch (Exception e) {
			JJLog.e(TAG, "copyPlugin " + srcPath + " failed: " + e);
			return false;
		}
	}

	private static PackageInfo archiveInfo(String filePath) {
		return JJUtil.sContext.getPackageManager().getPackageArchiveInfo(filePath, 0);
	}

	/** Loads the plugin package; luaCallback hears the result and its package name. */
	public static boolean loadJJPlugin(String path, int luaCallback) {
		String packageName = getPluginPackageName(path);
		boolean ok = !packageName.isEmpty();
		if (ok) {
			File optimized = JJUtil.sContext.getDir("plugin_dex", Context.MODE_PRIVATE);
			sPlugins.put(packageName, new DexClassLoader(path, optimized.getAbsolutePath(), null, PluginManager.class.getClassLoader()));
		}
		JJUtil.RefreshByGL(luaCallback, result(ok, "packageName", packageName));
		return ok;
	}

	/** Loads on another thread; resultCallback hears the result. */
	public static void loadJJPluginAsync(final String path, int luaCallback, final int resultCallback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				loadJJPlugin(path, resultCallback);
			}
		}).start();
	}

	public static boolean unloadJJPlugin(String packageName, String pluginName) {
		return sPlugins.remove(packageName) != null;
	}

	/** Calls the plugin's start(String data) and gives its answer. */
	static String startLoadedPlugin(String packageName, String pluginName, String data) throws Exception {
		ClassLoader loader = sPlugins.get(packageName);
		if (loader == null) {
			throw new IllegalStateException(packageName + " is not loaded");
		}
		return String.valueOf(loader.loadClass(pluginName).getMethod("start", String.class).invoke(null, data));
	}

	/** A class of any loaded plugin. */
	static Class<?> findPluginClass(String className) throws ClassNotFoundException {
		for (ClassLoader loader : sPlugins.values()) {
			try {
				return loader.loadClass(className);
			} catch (ClassNotFoundException e) {
				JJLog.d(TAG, className + " is not in " + loader);
			}
		}
		throw new ClassNotFoundException(className);
	}

	/** Loads the plugin at path when needed and starts it; luaCallback hears its answer. */
	public static void startPlugin(String packageName, String pluginName, String path, int luaCallback, String data) {
		try {
			if (!sPlugins.containsKey(packageName)) {
				loadJJPlugin(path, 0);
			}
			JJUtil.RefreshByGL(luaCallback, startLoadedPlugin(packageName, pluginName, data));
		} catch (Exception e) {
			JJUtil.RefreshByGL(luaCallback, result(false, "message", String.valueOf(e)));
		}
	}

	/** Calls the static method of the loaded plugin's class, with the bundle when one is given. */
	public static String callStaticMethod(String packageName, String className, String methodName, String bundle) {
		try {
			Class<?> plugin = sPlugins.get(packageName).loadClass(className);
			Object answer = bundle == null ? plugin.getMethod(methodName).invoke(null)
					: plugin.getMethod(methodName, String.class).invoke(null, bundle);
			return String.valueOf(answer);
		} catch (Exception e) {
			JJLog.e(TAG, "callStaticMethod " + className + "." + methodName + " failed: " + e);
			return "";
		}
	}

	/** The plugin package's versionCode, 0 when the file can't be read. */
	public static int getPluginVersion(String filePath) {
		PackageInfo info = archiveInfo(filePath);
		return info == null ? 0 : info.versionCode;
	}

	/** The plugin package's name, "" when the file can't be read. */
	public static String getPluginPackageName(String filePath) {
		PackageInfo info = archiveInfo(filePath);
		return info == null ? "" : info.packageName;
	}

	/** Asks for the permission; the callback hears {"requestCode":r,"grant":"true"} once Android answered. */
	public static boolean checkPermission(String permission, final int requestCode, final int luaCallback) {
		return JJPermissionManager.askPermission(JJUtil.sActivity, permission, new JJPermissionResponseInterface() {
			@Override
			public void doByPermissionCheck(boolean bHasPermission) {
				JJUtil.RefreshByGL(luaCallback, "{\"requestCode\":" + requestCode + ",\"grant\":\"" + bHasPermission + "\"}");
			}
		});
	}

	public static void startApkPlug(String packageName, String data) {
		ApkplugController.startApkPlug(packageName, data);
	}

	public static void startBundle(int bundleId) {
		try {
			ApkplugController.context().getBundle(bundleId).start();
		} catch (Exception e) {
			JJLog.e(TAG, "startBundle " + bundleId + " failed: " + e);
		}
	}

	/** Registers the value as a String service under the name; the callback hears the service id. */
	public static void registerOsgiService(String name, String value, int luaCallback) {
		try {
			Hashtable<String, Object> properties = new Hashtable<String, Object>();
			properties.put("name", name);
			Object id = ApkplugController.context().registerService(String.class, value, properties)
					.getReference().getProperty("service.id");
			JJUtil.RefreshByGL(luaCallback, result(true, "serviceId", id));
		} catch (Exception e) {
			JJUtil.RefreshByGL(luaCallback, result(false, "message", String.valueOf(e)));
		}
	}

	/** Updates the installed plug of the jar's symbolic name from the jar, or installs it. */
	public static void updateApkPlug(String path) {
		try {
			JarFile jar = new JarFile(path);
			String name = jar.getManifest().getMainAttributes().getValue("Bundle-SymbolicName");
			jar.close();
			Bundle plug = ApkplugController.findPlug(name);
			if (plug == null) {
				ApkplugController.context().installBundle(new File(path).toURI().toString());
			} else {
				plug.update(new FileInputStream(path));
			}
		} catch (Exception e) {
			JJLog.e(TAG, "updateApkPlug " + path + " failed: " + e);
		}
	}

	/** Installs and starts the plug; the callback hears its bundle id and name. */
	public static void loadApkPlug(String path, int luaCallback) {
		try {
			Bundle plug = ApkplugController.context().installBundle(new File(path).toURI().toString());
			plug.start();
			JJUtil.RefreshByGL(luaCallback, new JSONObject().put("result", true).put("bundleId", plug.getBundleId())
					.put("name", plug.getSymbolicName()).toString());
		} catch (Exception e) {
			JJUtil.RefreshByGL(luaCallback, result(false, "message", String.valueOf(e)));
		}
	}

	/** json: {"plug":name,"method":m,"param":p,"callback":luaFunction}; the plug's answer goes to the callback. */
	public static void callApkPlugMethod(String json) {
		int callback = 0;
		try {
			JSONObject call = new JSONObject(json);
			callback = call.optInt("callback");
			String answer = ApkplugController.callPlug(call.getString("plug"), call.getString("method"), call.optString("param"));
			JJUtil.RefreshByGL(callback, answer == null ? result(false, "message", "no such method") : result(true, "answer", answer));
		} catch (Exception e) {
			JJUtil.RefreshByGL(callback, result(false, "message", String.valueOf(e)));
		}
	}

	public static boolean supportApkplug() {
		Bundle framework = ApkplugController.getFramework();
		return framework != null && framework.getState() == Bundle.ACTIVE;
	}
}
