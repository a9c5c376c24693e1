package cn.jj.base.util;

import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * Measures text as Android lays it out in a font and size within a box.
 */
public class StringSize {
	/**
	 * The size of the text wrapped within maxWidth (no limit when 0) and cut at maxHeight (no limit
	 * when 0), as JSON: {"width":w,"height":h}. fontName is a font file in the app's assets or a
	 * family name.
	 */
	public static String getStringConstrainedSize(String text, String fontName, int fontSize, int maxWidth, int maxHeight) {
		TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
		paint.setTextSize(fontSize);
		paint.setTypeface(typeface(fontName));
		int width = maxWidth > 0 ? maxWidth : (int) Math.ceil(Layout.getDesiredWidth(text, paint));
		StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
		int textWidth = 0;
		for (int line = 0; line < layout.getLineCount(); line++) {
			textWidth = Math.max(textWidth, (int) Math.ceil(layout.getLineWidth(line)));
		}
		int height = maxHeight > 0 ? Math.min(layout.getHeight(), maxHeight) : layout.getHeight();
		return "{\"width\":" + textWidth + ",\"height\":" + height + "}";
	}

	private static Typeface typeface(String fontName) {
		try {
			return Typeface.createFromAsset(JJUtil.sContext.getAssets(), fontName);
		} catch (RuntimeException e) {
			return Typeface.create(fontName, Typeface.NORMAL);
		}
	}
}
