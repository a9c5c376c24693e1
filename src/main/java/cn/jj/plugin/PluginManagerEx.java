package cn.jj.plugin;

import android.os.Bundle;

import cn.jj.base.JJDefine;
import cn.jj.base.log.JJLog;
import cn.jj.base.util.JJUtil;

/**
 * Starts loaded JJ plugins on the main thread and lets Lua call into them. What a started plugin
 * answers goes to the Lua function set by initPluginHandler.
 */
public class PluginManagerEx {
	private static final String TAG = "PluginManagerEx";
	private static int sMainCallback = 0;

	/** Starts the plugin with the data; its answer goes to the main plugin callback. */
	public static void performStartPlugin(String packageName, String pluginName, String data) {
		try {
			JJUtil.RefreshByGL(sMainCallback, PluginManager.startLoadedPlugin(packageName, pluginName, data));
		} catch (Exception e) {
			JJLog.e(TAG, "performStartPlugin " + pluginName + " failed: " + e);
		}
	}

	/** The handler starts the plugin on the main thread. */
	public static void startJJPluginToMain(String packageName, String pluginName, String data) {
		Bundle bundle = new Bundle();
		bundle.putString(JJDefine.TAG_PACKAGE_NAME, packageName);
		bundle.putString(JJDefine.TAG_PLUGIN_NAME, pluginName);
		bundle.putString(JJDefine.TAG_PLUGIN_DATA, data);
		JJUtil.sendMessage(JJDefine.MSG_START_JJPLUGIN, bundle);
	}

	public static void initPluginHandler(int luaCallback) {
		sMainCallback = luaCallback;
	}

	/**
	 * Calls className's static method (int msgType, String msg) in a loaded plugin, which
	 * interfaceName names as the plugin's interface, and returns its answer ("" on failure).
	 */
	public static String handleJJPlugin(String className, String interfaceName, String methodName, int msgType, String msg) {
		try {
			Class<?> plugin = PluginManager.findPluginClass(className);
			return String.valueOf(plugin.getMethod(methodName, int.class, String.class).invoke(null, msgType, msg));
		} catch (Exception e) {
			JJLog.e(TAG, "handleJJPlugin " + interfaceName + "." + methodName + " failed: " + e);
			return "";
		}
	}
}
