/*
 * Reads the connection state, the operator, Wi-Fi details and the local IPv4 address through
 * JJUtil.sContext, and reports connectivity changes to Lua. Registration takes two steps.
 * registerConnectivity(int) stores the callback and sends MSG_REGISTER_RECEIVER to the activity
 * handler. The no-argument registerConnectivity creates the broadcast receiver. The stored
 * callback and the receiver are shared static state; unRegisterConnectivity clears both and
 * releases the Lua function.
 */
package cn.jj.base.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import cn.jj.base.JJDefine;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * The network's state read from Android, and its changes sent to Lua.
 */
public class NetworkUtil {
	/**
	 * These codes are returned by getNetworkType and sent as "type" in each change report.
	 */
	public static final int NETWORK_NONE = 0;
	public static final int NETWORK_WIFI = 1;
	public static final int NETWORK_MOBILE = 2;
	public static final int NETWORK_OTHER = 3;
	/**
	 * The receiver reads this field each time a broadcast arrives, so registering a new callback
	 * sends later reports to it without a new receiver; 0 means none.
	 */
	private static int sConnectivityCallback = 0;
	private static BroadcastReceiver sConnectivityReceiver = null;

	public static void callNetworkSetting() {
		Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		JJUtil.sContext.startActivity(intent);
	}

	private static NetworkInfo activeNetwork() {
		ConnectivityManager manager = (ConnectivityManager) JJUtil.sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// A network that exists but is not connected counts as none, so callers deal with a single
		// null case.
		return info != null && info.isConnected() ? info : null;
	}

	/** NETWORK_NONE (0) without a connection, else NETWORK_WIFI, NETWORK_MOBILE or NETWORK_OTHER. */
	public static int getNetworkType() {
		NetworkInfo info = activeNetwork();
		if (info == null) {
			return NETWORK_NONE;
		}
		// Any connected type other than Wi-Fi or mobile, such as Ethernet, becomes NETWORK_OTHER
		// (3).
		switch (info.getType()) {
		case ConnectivityManager.TYPE_WIFI:
			return NETWORK_WIFI;
		case ConnectivityManager.TYPE_MOBILE:
			return NETWORK_MOBILE;
		default:
			return NETWORK_OTHER;
		}
	}

	/** The connection's type name ("WIFI", "MOBILE", ...), "" without a connection. */
	public static String getConnectTypeName() {
		NetworkInfo info = activeNetwork();
		return info == null ? "" : info.getTypeName();
	}

	public static String getOperator() {
		TelephonyManager phone = (TelephonyManager) JJUtil.sContext.getSystemService(Context.TELEPHONY_SERVICE);
		return phone.getNetworkOperatorName();
	}

	/** Keeps the callback; the handler then registers the receiver on the main thread. */
	public static void registerConnectivity(int luaCallback) {
		// The callback is stored before the message is sent, so the receiver already has it once
		// it is created.
		sConnectivityCallback = luaCallback;
		Bundle data = new Bundle();
		data.putString(JJDefine.TAG_TAG, "connectivity");
		JJUtil.sendMessage(JJDefine.MSG_REGISTER_RECEIVER, data);
	}

	/** Each change goes to the callback as {"type":t,"name":"WIFI"}. */
	public static void registerConnectivity() {
		// Only one receiver exists at a time; a repeated call keeps the first one.
		if (sConnectivityReceiver != null) {
			return;
		}
		sConnectivityReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The broadcast's extras are not read; the state is queried again, so on Wi-Fi
				// this sends {"type":1,"name":"WIFI"}.
				JJUtil.RefreshByGL(sConnectivityCallback,
						"{\"type\":" + getNetworkType() + ",\"name\":\"" + getConnectTypeName() + "\"}");
			}
		};
		JJUtil.sContext.registerReceiver(sConnectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public static void unRegisterConnectivity() {
		if (sConnectivityReceiver != null) {
			JJUtil.sContext.unregisterReceiver(sConnectivityReceiver);
			sConnectivityReceiver = null;
		}
		// The callback is released even when no receiver was registered; once it is reset to 0, a
		// second call releases none.
		JJUtil.releaseLuaFunction(sConnectivityCallback);
		sConnectivityCallback = 0;
	}

	/** The Wi-Fi connection as {"ssid":"...","bssid":"...","rssi":r,"linkSpeed":s}. */
	public static String getWifiNetworkInfo() {
		WifiManager wifi = (WifiManager) JJUtil.sContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		// getSSID returns the name wrapped in double quotes when it decodes as UTF-8; removing the
		// quotes turns "home" into home before it is put in the JSON.
		return "{\"ssid\":\"" + info.getSSID().replace("\"", "") + "\",\"bssid\":\"" + info.getBSSID()
				+ "\",\"rssi\":" + info.getRssi() + ",\"linkSpeed\":" + info.getLinkSpeed() + "}";
	}

	/** The first IPv4 address of the device that is not loopback, "" when there is none. */
	public static String getLocalIPAddress() {
		try {
			// Interfaces are scanned in the order the system lists them, so with several the first
			// non-loopback IPv4 address wins; IPv6 addresses are skipped.
			for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(face.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			// When the scan fails, the empty string is returned.
			e.printStackTrace();
		}
		return "";
	}
}
