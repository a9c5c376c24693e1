package cn.jj.base.web;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.CookieManager;

import cn.jj.base.JJDefine;
import cn.jj.base.log.JJLog;
import cn.jj.base.util.JJUtil;

import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/**
 * Opens the in-app web page (JJWebActivity), gets the cookies its pages need, and uploads images.
 * The upload server's address is the setting cn.jj.upload.server.
 */
public class WebUtil {
	private static final String TAG = "WebUtil";
	private static boolean sGetCookie = false;
	private static String sTime = "";
	private static String sSign = "";

	/**
	 * params is JSON with TAG_URL, TAG_TITLE, TAG_WIDTH, TAG_HEIGHT, TAG_MARGIN_TOP and
	 * TAG_MARGIN_LEFT; what the page sends goes to the callback. Without a URL no page opens and
	 * the callback hears {"state":"error"}.
	 */
	public static void showWebActivity(String params, int luaCallback) {
		try {
			JSONObject page = new JSONObject(params);
			String url = page.optString(JJDefine.TAG_URL);
			if (url.isEmpty()) {
				throw new IllegalArgumentException("no url");
			}
			Bundle extras = new Bundle();
			extras.putString(JJDefine.TAG_TITLE, page.optString(JJDefine.TAG_TITLE));
			extras.putInt(JJDefine.TAG_WIDTH, page.optInt(JJDefine.TAG_WIDTH));
			extras.putInt(JJDefine.TAG_HEIGHT, page.optInt(JJDefine.TAG_HEIGHT));
			extras.putInt(JJDefine.TAG_MARGIN_TOP, page.optInt(JJDefine.TAG_MARGIN_TOP));
			extras.putInt(JJDefine.TAG_MARGIN_LEFT, page.optInt(JJDefine.TAG_MARGIN_LEFT));
			openPage(url, extras, luaCallback);
		} catch (Exception e) {
			JJLog.e(TAG, "showWebActivity " + params + ": " + e);
			JJUtil.RefreshByGL(luaCallback, "{\"" + JJDefine.TAG_STATE + "\":\"error\"}");
		}
	}

	private static void openPage(String url, Bundle extras, int luaCallback) {
		Intent intent = new Intent(JJUtil.sContext, JJWebActivity.class);
		intent.putExtras(extras);
		intent.putExtra(JJDefine.TAG_URL, url);
		intent.putExtra(JJWebActivity.EXTRA_CALLBACK, luaCallback);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		JJUtil.sContext.startActivity(intent);
	}

	public static void closeWebActivity() {
		if (JJWebActivity.sCurrent != null) {
			JJWebActivity.sCurrent.finish();
		}
	}

	/** Gets the cookies, then opens the SSO page full screen. */
	public static void startLoginWebAndLoadWeb(String cookieUrl, final String ssoUrl) {
		getCookies(cookieUrl, new Runnable() {
			@Override
			public void run() {
				openPage(ssoUrl, new Bundle(), 0);
			}
		});
	}

	public static void getCookieForWebView(String url) {
		getCookies(url, null);
	}

	/** Fetches url on another thread, gives the cookies it sets to the web view's store, then runs next on the main thread. */
	private static void getCookies(final String url, final Runnable next) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
						if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
							for (String cookie : header.getValue()) {
								CookieManager.getInstance().setCookie(url, cookie);
							}
						}
					}
					connection.disconnect();
					CookieManager.getInstance().flush();
					sGetCookie = true;
					if (next != null) {
						JJUtil.runOnMainThread(next);
					}
				} catch (Exception e) {
					JJLog.e(TAG, "getCookies " + url + ": " + e);
				}
			}
		}).start();
	}

	public static boolean isGetCookie() {
		return sGetCookie;
	}

	/** Sets whether the cookies are had; false also clears them from the web view's store. */
	public static void resetCookie(boolean state) {
		sGetCookie = state;
		if (!state) {
			CookieManager.getInstance().removeAllCookies(null);
		}
	}

	public static void notifyWebViewNoInterface(String params) {
		callScript("notifyWebViewNoInterface", params);
	}

	public static void notifyWebViewToken(String params) {
		callScript("notifyWebViewToken", params);
	}

	public static void notifyWebViewInfo(String params) {
		callScript("notifyWebViewInfo", params);
	}

	private static void callScript(String function, String text) {
		if (JJWebActivity.sCurrent != null) {
			JJWebActivity.sCurrent.callScript(function, text);
		}
	}

	/**
	 * Gets the cookies, then does the todo: opens its page with tag, appId and param in its query;
	 * with refreshBackBtn 1 the back key goes back within the page.
	 */
	public static void getCookieAndTodo(String tag, final int refreshBackBtn, String todo, int appId, String param) {
		final String url = Uri.parse(todo).buildUpon().appendQueryParameter(JJDefine.TAG_TAG, tag)
				.appendQueryParameter(JJDefine.TAG_APPID, String.valueOf(appId))
				.appendQueryParameter(JJDefine.TAG_PARAM, param).build().toString();
		getCookies(todo, new Runnable() {
			@Override
			public void run() {
				Bundle extras = new Bundle();
				extras.putInt(JJWebActivity.EXTRA_BACK_IN_PAGE, refreshBackBtn);
				openPage(url, extras, 0);
			}
		});
	}

	public static void resetTimeStamp(String time, String sign) {
		sTime = time;
		sSign = sign;
	}

	/** Opens a new full-screen page whose URL carries time and sign. */
	public static void openNewWebActivity(String time, String sign, String url, String title) {
		resetTimeStamp(time, sign);
		Bundle extras = new Bundle();
		extras.putString(JJDefine.TAG_TITLE, title);
		openPage(Uri.parse(url).buildUpon().appendQueryParameter("time", sTime).appendQueryParameter("sign", sSign)
				.build().toString(), extras, 0);
	}

	/** POSTs the file to the upload server on another thread; the open page's script hears the server's answer. */
	public static void uploadImg(final String filePath) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String answer;
				try {
					File file = new File(filePath);
					String server = System.getProperty("cn.jj.upload.server", "");
					HttpURLConnection connection = (HttpURLConnection) new URL(server + "?name="
							+ Uri.encode(file.getName())).openConnection();
					connection.setDoOutput(true);
					connection.setRequestMethod("POST");
					connection.setRequestProperty("Content-Type", "application/octet-stream");
					OutputStream out = connection.getOutputStream();
					out.write(Files.readAllBytes(file.toPath()));
					out.close();
					InputStream in = connection.getInputStream();
					answer = new String(in.readAllBytes(), "UTF-8");
					in.close();
				} catch (Exception e) {
					answer = "{\"result\":false,\"message\":" + JSONObject.quote(String.valueOf(e)) + "}";
				}
				JJLog.i(TAG, "uploadImg " + filePath + ": " + answer);
				final String result = answer;
				JJUtil.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						callScript("uploadImgResult", result);
					}
				});
			}
		}).start();
	}
}
