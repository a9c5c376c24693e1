package cn.jj.base.util;

public class NetworkUtil {
	public static void callNetworkSetting() {
		throw new UnsupportedOperationException("Device, screen and network");
	}

	public static int getNetworkType() {
		throw new UnsupportedOperationException("Device, screen and network");
	}

	public static String getConnectTypeName() {
		throw new UnsupportedOperationException("Device, screen and network");
	}

	public static String getOperator() {
		throw new UnsupportedOperationException("Device, screen and network");
	}

	public static void registerConnectivity(int luaCallback) {
		throw new UnsupportedOperationException("Device, screen and network");
	}

	public static void registerConnectivity() {
		throw new UnsupportedOperationException("Device, screen and network");
	}

	public static void unRegisterConnectivity() {
		throw new UnsupportedOperationException("Device, screen and network");
	}

	public static String getWifiNetworkInfo() {
		throw new UnsupportedOperationException("Device, screen and network");
	}

	public static String getLocalIPAddress() {
		throw new UnsupportedOperationException("Device, screen and network");
	}
}
