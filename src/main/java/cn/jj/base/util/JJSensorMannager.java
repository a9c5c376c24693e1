package cn.jj.base.util;

import android.content.Context;

public class JJSensorMannager {
	public static JJSensorMannager getInstance(Context context) {
		throw new UnsupportedOperationException("Sensors, location and SMS codes");
	}

	public void registeSensorListener(int sensorType, int sensorDelay, int luaCallback) {
		throw new UnsupportedOperationException("Sensors, location and SMS codes");
	}

	public void unRegisterSensor(int sensorType) {
		throw new UnsupportedOperationException("Sensors, location and SMS codes");
	}
}
