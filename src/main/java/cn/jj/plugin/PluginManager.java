package cn.jj.plugin;

public class PluginManager {
	public static int getVersion() {
		throw new UnsupportedOperationException("Plugins");
	}

	public static int getJJPluginVersion() {
		throw new UnsupportedOperationException("Plugins");
	}

	public static void copyAssetPlugin(String pluginName, int luaCallback) {
		throw new UnsupportedOperationException("Plugins");
	}

	public static boolean copyPlugin(String pluginName, String srcPath) {
		throw new UnsupportedOperationException("Plugins");
	}

	public static boolean loadJJPlugin(String path, int luaCallback) {
		throw new UnsupportedOperationException("Plugins");
	}

	public static boolean unloadJJPlugin(String packageName, String pluginName) {
		throw new UnsupportedOperationException("Plugins");
	}

	public static void loadJJPluginAsync(String path, int luaCallback, int resultCallback) {
		throw new UnsupportedOperationException("Plugins");
	}

	public static void startPlugin(String packageName, String pluginName, String path, int luaCallback, String data) {
		throw new UnsupportedOperationException("Plugins");
	}

	public static String callStaticMethod(String packageName, String className, String methodName, String bundle) {
		throw new UnsupportedOperationException("Plugins");
	}

	public static int getPluginVersion(String filePath) {
		throw new UnsupportedOperationException("Plugins");
	}

	public static String getPluginPackageName(String filePath) {
		throw new UnsupportedOperationException("Plugins");
	}

	public static boolean checkPermission(String permission, int requestCode, int luaCallback) {
		throw new UnsupportedOperationException("Plugins");
	}

	public static void startApkPlug(String packageName, String data) {
		throw new UnsupportedOperationException("Plugins");
	}

	public static void startBundle(int bundleId) {
		throw new UnsupportedOperationException("Plugins");
	}

	public static void registerOsgiService(String name, String value, int luaCallback) {
		throw new UnsupportedOperationException("Plugins");
	}

	public static void updateApkPlug(String path) {
		throw new UnsupportedOperationException("Plugins");
	}

	public static void loadApkPlug(String path, int luaCallback) {
		throw new UnsupportedOperationException("Plugins");
	}

	public static void callApkPlugMethod(String json) {
		throw new UnsupportedOperationException("Plugins");
	}

	public static boolean supportApkplug() {
		throw new UnsupportedOperationException("Plugins");
	}
}
