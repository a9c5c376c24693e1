package cn.jj.hook;

import android.content.Context;

/**
 * Keeps the class loader of the base context, through which hooked classes are found.
 */
public class JJHookManager {
	private static final JJHookManager sInstance = new JJHookManager();
	private ClassLoader mClassLoader;

	public static JJHookManager getInstance() {
		return sInstance;
	}

	public void installHook(Context base, ClassLoader classLoader) {
		mClassLoader = classLoader;
	}
}
