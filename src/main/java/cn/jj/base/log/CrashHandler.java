package cn.jj.base.log;

import android.content.Context;

import cn.jj.base.pushservice.JJMsgManager;
import cn.jj.base.util.JJUtil;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Catches uncaught exceptions: keeps a crash report with the game id and nickname Lua registered,
 * hands it to the Lua log-report function when one is set, then lets the previous handler end the
 * process.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "CrashHandler";
	public static final String CRASH_FILE_NAME = "crash.json";
	private static final CrashHandler sInstance = new CrashHandler();

	/** Lua function that reports logs, 0 for none. */
	public static int m_LuaLogReportFunc = 0;
	public static int m_nGameId = 0;
	public static String m_strNickname = "";

	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	public static CrashHandler getInstance() {
		return sInstance;
	}

	public void init(Context context) {
		mContext = context;
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			StringWriter trace = new StringWriter();
			ex.printStackTrace(new PrintWriter(trace));
			JSONObject report = new JSONObject();
			report.put("gameId", m_nGameId);
			report.put("nickname", m_strNickname);
			report.put("thread", thread.getName());
			report.put("log", trace.toString());
			String text = report.toString();
			JJLog.e(TAG, text);
			JJMsgManager.writeToFile(mContext, CRASH_FILE_NAME, text);
			if (m_LuaLogReportFunc != 0) {
				synchronized (JJUtil.sGLCallSignal) {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(m_LuaLogReportFunc, text);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
