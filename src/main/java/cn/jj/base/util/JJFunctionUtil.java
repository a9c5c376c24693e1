package cn.jj.base.util;

public class JJFunctionUtil {
	public static boolean classExist(String className) {
		throw new UnsupportedOperationException("Apps, games, notifications and small tools");
	}
}
