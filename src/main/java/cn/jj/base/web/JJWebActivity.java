/*
 * Builds the page's view in code: a WebView in a FrameLayout, sized and placed from the intent
 * extras, with JavaScript on and this activity exposed to the page as jj. The static sCurrent
 * points at the page created last, so WebUtil can close it or call its scripts. Only the
 * destruction of that same instance clears it.
 */
package cn.jj.base.web;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import cn.jj.base.JJDefine;
import cn.jj.base.util.JJUtil;

/**
 * The in-app web page: a WebView of the size and place asked for (0 fills the screen). The page's
 * script sends text back to Lua with jj.send(text).
 */
public class JJWebActivity extends Activity {
	public static final String EXTRA_CALLBACK = "callback";
	public static final String EXTRA_BACK_IN_PAGE = "refreshBackBtn";
	/** The page open now, null when none is. */
	static JJWebActivity sCurrent = null;
	private WebView mWebView;
	private int mCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		// A missing callback extra reads as 0.
		mCallback = extras.getInt(EXTRA_CALLBACK);
		setTitle(extras.getString(JJDefine.TAG_TITLE, ""));
		mWebView = new WebView(this);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.addJavascriptInterface(this, "jj");
		int width = extras.getInt(JJDefine.TAG_WIDTH);
		int height = extras.getInt(JJDefine.TAG_HEIGHT);
		// A width or height of 0 or less becomes MATCH_PARENT; the margins then offset the view
		// from the top left.
		FrameLayout.LayoutParams size = new FrameLayout.LayoutParams(width > 0 ? width : FrameLayout.LayoutParams.MATCH_PARENT,
				height > 0 ? height : FrameLayout.LayoutParams.MATCH_PARENT);
		size.topMargin = extras.getInt(JJDefine.TAG_MARGIN_TOP);
		size.leftMargin = extras.getInt(JJDefine.TAG_MARGIN_LEFT);
		FrameLayout root = new FrameLayout(this);
		root.addView(mWebView, size);
		setContentView(root);
		mWebView.loadUrl(extras.getString(JJDefine.TAG_URL));
		sCurrent = this;
	}

	/**
	 * The page's script calls this on a WebView thread, not the UI thread; RefreshByGL only posts
	 * a message, so that is enough here.
	 */
	@JavascriptInterface
	public void send(String text) {
		JJUtil.RefreshByGL(mCallback, text);
	}

	/** Calls the page's script function with the text. */
	void callScript(String function, String text) {
		// JSONObject.quote turns the text into a JavaScript string literal, so a"b becomes
		// uploadImgResult("a\"b").
		mWebView.evaluateJavascript(function + "(" + org.json.JSONObject.quote(text) + ")", null);
	}

	@Override
	public void onBackPressed() {
		// Back moves through the page's history only when the flag is 1 and there is history;
		// otherwise the activity closes.
		if (getIntent().getIntExtra(EXTRA_BACK_IN_PAGE, 0) == 1 && mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// This check keeps an older page that is being destroyed from clearing the reference to a
		// newer one.
		if (sCurrent == this) {
			sCurrent = null;
		}
		mWebView.destroy();
		super.onDestroy();
	}
}
