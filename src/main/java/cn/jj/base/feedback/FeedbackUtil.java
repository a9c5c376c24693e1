package cn.jj.base.feedback;

import android.os.Environment;

import cn.jj.base.log.JJLog;
import cn.jj.base.util.DeviceUtil;
import cn.jj.base.util.JJUtil;

import org.json.JSONObject;

import java.io.File;

/**
 * The feedback flow: the feedback text and the device's facts go into JJLog's feedback log file,
 * whose path then goes to the Lua callback.
 */
public class FeedbackUtil {
	private static final String TAG = "FeedbackUtil";

	/**
	 * params is JSON: "type" 0 keeps the log on external storage, 1 in the app's files; "content"
	 * is the user's text. The callback hears {"result":true,"path":...} or {"result":false}.
	 */
	public static void startFeedbackFunction(String params, int luaCallback) {
		try {
			JSONObject feedback = new JSONObject(params);
			int type = feedback.optInt("type");
			File dir = new File(type == 1 ? JJUtil.getActivity().getFilesDir() : Environment.getExternalStorageDirectory(), "upload/log");
			JJLog.start(type);
			JJLog.i(TAG, "feedback " + feedback.optString("content"));
			JJLog.i(TAG, "device " + DeviceUtil.getDeviceModel() + " " + DeviceUtil.getSysVersion() + " client " + DeviceUtil.getClientVersion());
			JJLog.close();
			File log = new File(dir, "android_log.txt");
			JJUtil.RefreshByGL(luaCallback, new JSONObject().put("result", log.exists()).put("path", log.getPath()).toString());
		} catch (Exception e) {
			JJLog.e(TAG, "startFeedbackFunction " + params + ": " + e);
			JJUtil.RefreshByGL(luaCallback, "{\"result\":false}");
		}
	}
}
