/*
 * Stand-in for the cocos2d-x engine's helper: only its saved settings, a SharedPreferences file of
 * the app that the engine's activity opens.
 */
package org.cocos2dx.lib;

import android.content.Context;

public class Cocos2dxHelper {
	static final String PREFS_NAME = "Cocos2dxPrefsFile";
	static Context sContext;

	public static boolean getBoolForKey(String key, boolean defaultValue) {
		return sContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
	}
}
