package cn.jj.base.web;

public class WebUtil {
	public static void showWebActivity(String params, int luaCallback) {
		throw new UnsupportedOperationException("Web pages, cookies, upload and feedback");
	}

	public static void closeWebActivity() {
		throw new UnsupportedOperationException("Web pages, cookies, upload and feedback");
	}

	public static void startLoginWebAndLoadWeb(String cookieUrl, String ssoUrl) {
		throw new UnsupportedOperationException("Web pages, cookies, upload and feedback");
	}

	public static void getCookieForWebView(String url) {
		throw new UnsupportedOperationException("Web pages, cookies, upload and feedback");
	}

	public static boolean isGetCookie() {
		throw new UnsupportedOperationException("Web pages, cookies, upload and feedback");
	}

	public static void resetCookie(boolean state) {
		throw new UnsupportedOperationException("Web pages, cookies, upload and feedback");
	}

	public static void notifyWebViewNoInterface(String params) {
		throw new UnsupportedOperationException("Web pages, cookies, upload and feedback");
	}

	public static void notifyWebViewToken(String params) {
		throw new UnsupportedOperationException("Web pages, cookies, upload and feedback");
	}

	public static void notifyWebViewInfo(String params) {
		throw new UnsupportedOperationException("Web pages, cookies, upload and feedback");
	}

	public static void getCookieAndTodo(String tag, int refreshBackBtn, String todo, int appId, String param) {
		throw new UnsupportedOperationException("Web pages, cookies, upload and feedback");
	}

	public static void resetTimeStamp(String time, String sign) {
		throw new UnsupportedOperationException("Web pages, cookies, upload and feedback");
	}

	public static void openNewWebActivity(String time, String sign, String url, String title) {
		throw new UnsupportedOperationException("Web pages, cookies, upload and feedback");
	}

	public static void uploadImg(String filePath) {
		throw new UnsupportedOperationException("Web pages, cookies, upload and feedback");
	}
}
