package cn.jj.base.location;

import android.app.Activity;
import android.content.Context;
import android.location.Criteria;
import android.location.LocationManager;
import android.os.Looper;

import cn.jj.base.log.JJLog;

/**
 * One location fix for Lua, from Android's own location service (no Baidu SDK is served): the
 * best enabled provider's next location, in JJLocationManager's JSON.
 */
public class JJBaiDuLocationManager {
	private static final String TAG = "JJBaiDuLocationManager";
	private static final JJBaiDuLocationManager sInstance = new JJBaiDuLocationManager();

	public static JJBaiDuLocationManager getInstance() {
		return sInstance;
	}

	public void getLocationInfo(Activity activity, int luaCallback) {
		LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		String provider = manager.getBestProvider(new Criteria(), true);
		if (provider == null) {
			JJLog.e(TAG, "getLocationInfo, no location provider is enabled");
			return;
		}
		try {
			manager.requestSingleUpdate(provider, JJLocationManager.luaListener(luaCallback), Looper.getMainLooper());
		} catch (SecurityException e) {
			JJLog.e(TAG, "getLocationInfo " + e);
		}
	}
}
