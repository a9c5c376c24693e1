package cn.jj.module;

import android.app.Activity;
import android.app.Application;

import java.lang.ref.WeakReference;

/**
 * Keeps the application and the activity that registered last, for the app's modules.
 */
public class ModuleManager {
	private static final ModuleManager sInstance = new ModuleManager();
	private Application mApplication;
	private WeakReference<Activity> mActivity = new WeakReference<Activity>(null);

	public static ModuleManager getInstance() {
		return sInstance;
	}

	public void init(Application application) {
		mApplication = application;
	}

	/** Called on each resume, so the newest activity is the one kept. */
	public void register(Activity activity) {
		mActivity = new WeakReference<Activity>(activity);
	}
}
