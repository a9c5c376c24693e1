package cn.jj.base.util;

public class StringSize {
	public static String getStringConstrainedSize(String text, String fontName, int fontSize, int maxWidth, int maxHeight) {
		throw new UnsupportedOperationException("Apps, games, notifications and small tools");
	}
}
