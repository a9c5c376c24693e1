package cn.jj.base.feedback;

public class FeedbackUtil {
	public static void startFeedbackFunction(String params, int luaCallback) {
		throw new UnsupportedOperationException("Web pages, cookies, upload and feedback");
	}
}
