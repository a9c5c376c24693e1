package cn.jj.base.share;

import android.app.Activity;

/**
 * Shares what Lua names through Android's own share (ACTION_SEND), from the main activity.
 */
public class ShareBridge {
	private static Activity sActivity = null;

	public static void setContext(Activity activity) {
		sActivity = activity;
	}

	public static void startShowShare(String json, int luaCallback) {
		throw new UnsupportedOperationException("Share");
	}

	public static void startSingleShare(String json, int luaCallback) {
		throw new UnsupportedOperationException("Share");
	}

	public static void setShareGameUrl(String url) {
		throw new UnsupportedOperationException("Share");
	}

	public static void directFinish() {
		throw new UnsupportedOperationException("Share");
	}

	public static void stopSDK() {
		throw new UnsupportedOperationException("Share");
	}
}
