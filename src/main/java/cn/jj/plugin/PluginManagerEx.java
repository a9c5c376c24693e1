package cn.jj.plugin;

public class PluginManagerEx {
	public static void performStartPlugin(String packageName, String pluginName, String data) {
		throw new UnsupportedOperationException("Plugins");
	}

	public static void startJJPluginToMain(String packageName, String pluginName, String data) {
		throw new UnsupportedOperationException("Plugins");
	}

	public static void initPluginHandler(int luaCallback) {
		throw new UnsupportedOperationException("Plugins");
	}

	public static String handleJJPlugin(String className, String interfaceName, String methodName, int msgType, String msg) {
		throw new UnsupportedOperationException("Plugins");
	}
}
