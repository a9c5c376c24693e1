/*
 * Keeps one listener per sensor type and sends each reading to Lua through JJUtil.RefreshByGL. A
 * singleton built on the application context owns the SensorManager and the map of listeners.
 * Registering a type first removes that type's old listener. Unregistering removes the listener
 * from both the map and the manager.
 */
package cn.jj.base.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import cn.jj.base.log.JJLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends each registered sensor's values to its Lua callback as {"type":t,"values":[x,y,z]}.
 */
public class JJSensorMannager {
	private static final String TAG = "JJSensorMannager";
	private static JJSensorMannager sInstance = null;
	private final SensorManager mSensorManager;
	/**
	 * Maps each sensor type to its live listener; this entry is the only handle unRegisterSensor
	 * has to stop it.
	 */
	private final Map<Integer, SensorEventListener> mListeners = new HashMap<Integer, SensorEventListener>();

	private JJSensorMannager(Context context) {
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public static synchronized JJSensorMannager getInstance(Context context) {
		if (sInstance == null) {
			// The application context is kept, so the singleton holds no activity.
			sInstance = new JJSensorMannager(context.getApplicationContext());
		}
		return sInstance;
	}

	/** Listens to the sensor type at the delay (a SensorManager.SENSOR_DELAY_* value), replacing an earlier listener of it. */
	public void registeSensorListener(final int sensorType, int sensorDelay, final int luaCallback) {
		Sensor sensor = mSensorManager.getDefaultSensor(sensorType);
		if (sensor == null) {
			JJLog.e(TAG, "no sensor of type " + sensorType);
			return;
		}
		// Without this, a second registration would leave the old listener still sending to its
		// old callback.
		unRegisterSensor(sensorType);
		SensorEventListener listener = new SensorEventListener() {
			@Override
			public void onSensorChanged(SensorEvent event) {
				StringBuilder values = new StringBuilder();
				for (float value : event.values) {
					// Puts a comma before each value except the first, so the values 0.1, 9.8 and
					// 0.0 give "0.1,9.8,0.0".
					values.append(values.length() == 0 ? "" : ",").append(value);
				}
				JJUtil.RefreshByGL(luaCallback, "{\"type\":" + sensorType + ",\"values\":[" + values + "]}");
			}

			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {
			}
		};
		mListeners.put(sensorType, listener);
		mSensorManager.registerListener(listener, sensor, sensorDelay);
	}

	/**
	 * Does nothing when the type has no listener.
	 */
	public void unRegisterSensor(int sensorType) {
		SensorEventListener listener = mListeners.remove(sensorType);
		if (listener != null) {
			mSensorManager.unregisterListener(listener);
		}
	}
}
