package cn.jj.base.pushservice;

public class JJMD5 {
	public static String getMD5(String text) {
		throw new UnsupportedOperationException("Match alarms and push messages");
	}
}
