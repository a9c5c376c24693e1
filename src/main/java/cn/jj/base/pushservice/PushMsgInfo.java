package cn.jj.base.pushservice;

import java.io.InputStream;

public class PushMsgInfo {
	public static String getCapStr() {
		throw new UnsupportedOperationException("Match alarms and push messages");
	}

	public static String getContStr() {
		throw new UnsupportedOperationException("Match alarms and push messages");
	}

	public static int getHaveMsg() {
		throw new UnsupportedOperationException("Match alarms and push messages");
	}

	public static boolean getIsAssess() {
		throw new UnsupportedOperationException("Match alarms and push messages");
	}

	public static boolean getIsReceive() {
		throw new UnsupportedOperationException("Match alarms and push messages");
	}

	public static String getRecpID() {
		throw new UnsupportedOperationException("Match alarms and push messages");
	}

	public static int getMsgType() {
		throw new UnsupportedOperationException("Match alarms and push messages");
	}

	public static long getNextTime() {
		throw new UnsupportedOperationException("Match alarms and push messages");
	}

	public static void resetPushMsgData() {
		throw new UnsupportedOperationException("Match alarms and push messages");
	}

	public static void parseResponseXML(InputStream stream) throws Exception {
		throw new UnsupportedOperationException("Match alarms and push messages");
	}
}
