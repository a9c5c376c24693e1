package cn.jj.plugin;

import android.app.Application;

import cn.jj.base.log.JJLog;

import org.apache.felix.framework.FrameworkFactory;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs the OSGi framework that apkplug plugs live in (Apache Felix), started with the app.
 */
public class ApkplugController {
	private static final String TAG = "ApkplugController";
	private static Framework sFramework = null;

	public static void start(Application application) {
		if (sFramework != null) {
			return;
		}
		Map<String, String> config = new HashMap<String, String>();
		config.put(Constants.FRAMEWORK_STORAGE, new File(application.getFilesDir(), "apkplug").getAbsolutePath());
		config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
		try {
			Framework framework = new FrameworkFactory().newFramework(config);
			framework.start();
			sFramework = framework;
		} catch (Exception e) {
			JJLog.e(TAG, "start failed " + e);
		}
	}

	/** The running framework, null when it could not start. */
	public static Framework getFramework() {
		return sFramework;
	}

	public static void startApkPlug(String packageName, String data) {
		throw new UnsupportedOperationException("Plugins");
	}
}
