/*
 * Keeps one shared instance, built on first use, that holds the system location service and at
 * most one GPS listener of its own. registerLocationListener swaps in a new listener and
 * unRegisterLocationListener removes it. toJson and luaListener are package-level, so
 * JJBaiDuLocationManager reuses them for its one-off fix.
 */
package cn.jj.base.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import cn.jj.base.log.JJLog;
import cn.jj.base.util.JJUtil;

/**
 * Sends each GPS location update to a Lua callback as {"latitude":..,"longitude":..,"accuracy":..}.
 */
public class JJLocationManager {
	private static final String TAG = "JJLocationManager";
	private static JJLocationManager sInstance = null;
	private final LocationManager mLocationManager;
	private LocationListener mListener = null;

	private JJLocationManager(Context context) {
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static synchronized JJLocationManager getInstance(Context context) {
		if (sInstance == null) {
			// Only the first call's context counts, and only its application context is kept;
			// later callers' contexts are ignored.
			sInstance = new JJLocationManager(context.getApplicationContext());
		}
		return sInstance;
	}

	static String toJson(Location location) {
		return "{\"latitude\":" + location.getLatitude() + ",\"longitude\":" + location.getLongitude()
				+ ",\"accuracy\":" + location.getAccuracy() + "}";
	}

	/** A listener that hands each location to the Lua callback. */
	static LocationListener luaListener(final int luaCallback) {
		return new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				JJUtil.RefreshByGL(luaCallback, toJson(location));
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}
		};
	}

	/** Needs ACCESS_FINE_LOCATION; without it nothing is registered. */
	public void registerLocationListener(int luaCallback) {
		// Drops any earlier listener first, so an earlier callback stops getting updates.
		unRegisterLocationListener();
		mListener = luaListener(luaCallback);
		try {
			// Updates come at most every 1000 ms with no minimum distance (0 m), on the main
			// thread.
			mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, mListener, Looper.getMainLooper());
		} catch (SecurityException e) {
			JJLog.e(TAG, "registerLocationListener " + e);
			// A listener that was never registered is forgotten, so a later unregister does not
			// try to remove it.
			mListener = null;
		}
	}

	public void unRegisterLocationListener() {
		if (mListener != null) {
			mLocationManager.removeUpdates(mListener);
			mListener = null;
		}
	}
}
