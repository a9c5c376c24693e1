package cn.jj.base.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import cn.jj.base.JJDefine;
import cn.jj.base.util.JJUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shares what Lua names through Android's own share (ACTION_SEND), from the main activity. The
 * JSON may hold "title", "text", "url" (the game URL when absent) and "image" (a file path); a
 * single share also names its "target" package. The Lua callback hears {"state":"started"},
 * {"state":"finished"} or {"state":"error","message":...}.
 */
public class ShareBridge {
	private static Activity sActivity = null;
	private static String sGameUrl = "";
	/** The callback of the share in progress, 0 for none. */
	private static int sCallback = 0;

	public static void setContext(Activity activity) {
		sActivity = activity;
	}

	public static void startShowShare(String json, int luaCallback) {
		share(json, luaCallback, false);
	}

	public static void startSingleShare(String json, int luaCallback) {
		share(json, luaCallback, true);
	}

	private static void share(String json, int luaCallback, boolean single) {
		try {
			JSONObject params = new JSONObject(json);
			String url = params.optString("url", sGameUrl);
			String text = (params.optString("text") + " " + url).trim();
			String image = params.optString("image");
			String target = params.optString("target");
			if (text.isEmpty() && image.isEmpty()) {
				throw new JSONException("nothing to share");
			}
			if (single && target.isEmpty()) {
				throw new JSONException("no target to share to");
			}
			Intent send = new Intent(Intent.ACTION_SEND);
			send.putExtra(Intent.EXTRA_SUBJECT, params.optString("title"));
			send.putExtra(Intent.EXTRA_TEXT, text);
			if (image.isEmpty()) {
				send.setType("text/plain");
			} else {
				send.setType("image/*");
				send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(image)));
			}
			if (single) {
				send.setPackage(target);
			}
			sActivity.startActivity(single ? send : Intent.createChooser(send, params.optString("title")));
			sCallback = luaCallback;
			JJUtil.RefreshByGL(luaCallback, "{\"" + JJDefine.TAG_STATE + "\":\"started\"}");
		} catch (Exception e) {
			JJUtil.RefreshByGL(luaCallback, "{\"" + JJDefine.TAG_STATE + "\":\"error\",\"message\":" + JSONObject.quote(e.getMessage()) + "}");
		}
	}

	public static void setShareGameUrl(String url) {
		sGameUrl = url;
	}

	/** Ends the share in progress and tells its callback. */
	public static void directFinish() {
		if (sCallback != 0) {
			JJUtil.RefreshByGL(sCallback, "{\"" + JJDefine.TAG_STATE + "\":\"finished\"}");
			sCallback = 0;
		}
	}

	/** Lets go of the share state: the callback of a share in progress and the game URL. */
	public static void stopSDK() {
		sCallback = 0;
		sGameUrl = "";
	}
}
