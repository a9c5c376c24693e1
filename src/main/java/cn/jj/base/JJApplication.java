/*
 * Initialises process-wide services when the application is created: the crash handler, logging,
 * the JJUtil context, the plugin controller, the module manager and activity lifecycle tracking.
 * It also starts a timer that repeats every 300 ms. On each tick the timer checks whether GL
 * rendering is paused, a Lua callback id is set and an activity is known. When all three hold, it
 * posts a call of that Lua function with "0" to the GL thread, locked on JJUtil.sGLCallSignal.
 */
package cn.jj.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Handler;

import cn.jj.base.log.CrashHandler;
import cn.jj.base.log.JJLog;
import cn.jj.base.util.JJUtil;
import cn.jj.hook.JJHookManager;
import cn.jj.module.ModuleManager;
import cn.jj.plugin.ApkplugController;

import java.util.Iterator;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class JJApplication extends Application {
	private static final String TAG = "JJApplication";
	
	@Override
	public void onCreate() {
		super.onCreate();
		listenCrash();
		JJLog.init();
		JJUtil.setContext(this);
		ApkplugController.start(this);
		startTimer();
		ModuleManager.getInstance().init(this);
		registerActivityLifecycleCallbacks(JJActivityManager.getInstance().newActivityLifecycleCallbacks());
	}
	
	// GL渲染暂停时由定时器调用的lua回调
	private static int mLuaFunctionId = -1;
	/**
	 * Passing -1 stops the Lua calls, but the timer keeps ticking.
	 */
	public static void setLuaMainLoopCB(int id) {
		mLuaFunctionId = id;
	}
	

	private void listenCrash() {
		CrashHandler crashHandle = CrashHandler.getInstance();
		crashHandle.init(getApplicationContext());
	}

	/**
	 * Scans the running processes for the given pid and returns that process's name, or null when
	 * no entry matches.
	 */
	private String getAppName(int pID) {
		String processName = null;
		ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
		List l = am.getRunningAppProcesses();
		Iterator i = l.iterator();
		while (i.hasNext()) {
			ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());
			try {
				if (info.pid == pID) {
					processName = info.processName;
					return processName;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return processName;
	}

	private Handler timer = new Handler();
	private void startTimer() {
		// Removing any pending run first keeps repeated startTimer calls from starting a second
		// 300 ms loop.
		timer.removeCallbacks(updateTimeElasped);
		timer.postDelayed(updateTimeElasped, 300);
	}
	private Runnable updateTimeElasped = new Runnable() {
		public void run() {
			// The runnable reposts itself before its checks, so ticking continues whether or not a
			// Lua call is made.
			timer.postDelayed(updateTimeElasped, 300);
			if (mLuaFunctionId != -1 && JJUtil.sGLRenderPause && JJUtil.sActivity != null) {
				JJUtil.sActivity.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						JJLog.i(TAG, "Run Call by MainThread");
						synchronized (JJUtil.sGLCallSignal) {
							Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mLuaFunctionId, "0");
						}
					}
				});
			}
		}
	};
	
	
	private void installHook(Context base) {
		try {
			// Any Throwable from hook installation is printed and swallowed.
			JJHookManager.getInstance().installHook(base, base.getClassLoader());
		} catch (Throwable tr) {
			tr.printStackTrace();
		}
	}

}
