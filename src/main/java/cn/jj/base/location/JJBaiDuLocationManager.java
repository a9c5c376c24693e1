package cn.jj.base.location;

import android.app.Activity;

public class JJBaiDuLocationManager {
	public static JJBaiDuLocationManager getInstance() {
		throw new UnsupportedOperationException("Sensors, location and SMS codes");
	}

	public void getLocationInfo(Activity activity, int luaCallback) {
		throw new UnsupportedOperationException("Sensors, location and SMS codes");
	}
}
