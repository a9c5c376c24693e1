package cn.jj.base.util;

import android.content.Context;

public class JJSmsManager {
	public static JJSmsManager getInstance(Context context) {
		throw new UnsupportedOperationException("Sensors, location and SMS codes");
	}

	public void registerSmsIdentityListener(int luaCallback) {
		throw new UnsupportedOperationException("Sensors, location and SMS codes");
	}

	public void unRegisterSmsIdentityListener() {
		throw new UnsupportedOperationException("Sensors, location and SMS codes");
	}
}
