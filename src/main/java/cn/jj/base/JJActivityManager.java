package cn.jj.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import cn.jj.base.util.JJUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the app's live activities, oldest first, and how many of them are started. The app is in
 * the background while none is started.
 */
public class JJActivityManager {
	private static final JJActivityManager sInstance = new JJActivityManager();
	private final List<Activity> mActivities = new ArrayList<Activity>();
	private int mStartedCount = 0;
	/** Lua function told of each move between foreground and background, 0 for none. */
	private int mAppLifeCallback = 0;

	public static JJActivityManager getInstance() {
		return sInstance;
	}

	public List<Activity> getActivities() {
		return new ArrayList<Activity>(mActivities);
	}

	public boolean isAppBackground() {
		return mStartedCount == 0;
	}

	public void setAppLifeCallback(int luaCallback) {
		mAppLifeCallback = luaCallback;
	}

	private void onAppLifeChanged() {
		if (mAppLifeCallback != 0) {
			JJUtil.RefreshByGL(mAppLifeCallback, "{\"isBackground\":\"" + isAppBackground() + "\"}");
		}
	}

	/** Callbacks for a newly created application: the tracking starts afresh. */
	public Application.ActivityLifecycleCallbacks newActivityLifecycleCallbacks() {
		mActivities.clear();
		mStartedCount = 0;
		return new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				mActivities.add(activity);
			}

			@Override
			public void onActivityStarted(Activity activity) {
				mStartedCount++;
				if (mStartedCount == 1) {
					onAppLifeChanged();
				}
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
				mStartedCount--;
				if (mStartedCount == 0) {
					onAppLifeChanged();
				}
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				mActivities.remove(activity);
			}
		};
	}
}
