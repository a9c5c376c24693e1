package cn.jj.base.util;

public class JJFunctionUtil {
	/** Whether the class can be loaded. */
	public static boolean classExist(String className) {
		try {
			Class.forName(className, false, JJFunctionUtil.class.getClassLoader());
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}
}
