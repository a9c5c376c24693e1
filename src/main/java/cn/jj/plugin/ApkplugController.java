package cn.jj.plugin;

import android.app.Application;

import cn.jj.base.log.JJLog;

import org.apache.felix.framework.FrameworkFactory;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.launch.Framework;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * Runs the OSGi framework that apkplug plugs live in (Apache Felix), started with the app. A plug
 * is a bundle; it offers its methods as services of type java.util.function.Function (String in,
 * String out) with the properties "plug" (its symbolic name) and "method". The app's own classes
 * and Android's are handed to the plugs from the app's class loader.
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
		config.put(Constants.FRAMEWORK_BOOTDELEGATION, "android.*,cn.jj.*,org.json.*");
		config.put(Constants.FRAMEWORK_BUNDLE_PARENT, Constants.FRAMEWORK_BUNDLE_PARENT_FRAMEWORK);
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

	static BundleContext context() {
		return sFramework.getBundleContext();
	}

	/** The installed plug of that symbolic name, null when there is none. */
	static Bundle findPlug(String name) {
		for (Bundle bundle : context().getBundles()) {
			if (name.equals(bundle.getSymbolicName())) {
				return bundle;
			}
		}
		return null;
	}

	/** Calls the plug's method with the parameter; null when the plug offers no such method. */
	@SuppressWarnings("unchecked")
	static String callPlug(String plug, String method, String param) throws InvalidSyntaxException {
		BundleContext context = context();
		ServiceReference<?>[] references = context.getServiceReferences(Function.class.getName(),
				"(&(plug=" + plug + ")(method=" + method + "))");
		return references == null ? null : ((Function<String, String>) context.getService(references[0])).apply(param);
	}

	/** Starts the plug of that name and hands it the data through its "start" method. */
	public static void startApkPlug(String packageName, String data) {
		try {
			Bundle plug = findPlug(packageName);
			if (plug == null) {
				JJLog.e(TAG, "startApkPlug, no plug " + packageName);
				return;
			}
			plug.start();
			callPlug(packageName, "start", data);
		} catch (Exception e) {
			JJLog.e(TAG, "startApkPlug " + packageName + " failed: " + e);
		}
	}
}
