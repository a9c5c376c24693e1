package cn.jj.base.location;

import android.content.Context;

public class JJLocationManager {
	public static JJLocationManager getInstance(Context context) {
		throw new UnsupportedOperationException("Sensors, location and SMS codes");
	}

	public void registerLocationListener(int luaCallback) {
		throw new UnsupportedOperationException("Sensors, location and SMS codes");
	}

	public void unRegisterLocationListener() {
		throw new UnsupportedOperationException("Sensors, location and SMS codes");
	}
}
