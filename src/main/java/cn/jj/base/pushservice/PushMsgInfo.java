/*
 * Holds the latest push reply in static fields shared across the process: parseResponseXML fills
 * them from the stream and the getters read them back. When a PushMsg tag is present, its missing
 * attributes fall to 0, false or "". A missing Cap, Cont or PushMsg tag leaves the earlier value,
 * so resetPushMsgData clears stale data before a new parse.
 */
package cn.jj.base.pushservice;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * The push server's reply, read from its XML:
 * <pre>
 * &lt;PushMsg Receive="1" HaveMsg="1" MsgType="1" RecpID="7" Assess="1" NextTime="1767225600"&gt;
 *   &lt;Cap&gt;title&lt;/Cap&gt;&lt;Cont&gt;content&lt;/Cont&gt;
 * &lt;/PushMsg&gt;
 * </pre>
 * Receive says the reply was received, HaveMsg a message is in it, Assess that receipts are asked
 * for, and NextTime (epoch seconds) when to ask again.
 */
public class PushMsgInfo {
	private static String sCapStr = "";
	private static String sContStr = "";
	private static int sHaveMsg = 0;
	private static boolean sIsAssess = false;
	private static boolean sIsReceive = false;
	private static String sRecpID = "";
	private static int sMsgType = 0;
	private static long sNextTime = 0;

	public static String getCapStr() {
		return sCapStr;
	}

	public static String getContStr() {
		return sContStr;
	}

	public static int getHaveMsg() {
		return sHaveMsg;
	}

	public static boolean getIsAssess() {
		return sIsAssess;
	}

	public static boolean getIsReceive() {
		return sIsReceive;
	}

	public static String getRecpID() {
		return sRecpID;
	}

	public static int getMsgType() {
		return sMsgType;
	}

	public static long getNextTime() {
		return sNextTime;
	}

	public static void resetPushMsgData() {
		sCapStr = "";
		sContStr = "";
		sHaveMsg = 0;
		sIsAssess = false;
		sIsReceive = false;
		sRecpID = "";
		sMsgType = 0;
		sNextTime = 0;
	}

	public static void parseResponseXML(InputStream stream) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(stream, "UTF-8");
		// Acts only on start tags, so Cap and Cont are found wherever they sit in the reply.
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event != XmlPullParser.START_TAG) {
				continue;
			}
			if ("PushMsg".equals(parser.getName())) {
				// Only the exact text "1" counts as true; "true" or "yes" gives false.
				sIsReceive = "1".equals(parser.getAttributeValue(null, "Receive"));
				// Non-numeric text throws NumberFormatException out of the parse, and the fields
				// set before it keep their new values.
				sHaveMsg = number(parser.getAttributeValue(null, "HaveMsg"));
				sMsgType = number(parser.getAttributeValue(null, "MsgType"));
				sIsAssess = "1".equals(parser.getAttributeValue(null, "Assess"));
				String recpID = parser.getAttributeValue(null, "RecpID");
				sRecpID = recpID == null ? "" : recpID;
				String nextTime = parser.getAttributeValue(null, "NextTime");
				sNextTime = nextTime == null ? 0 : Long.parseLong(nextTime);
			} else if ("Cap".equals(parser.getName())) {
				// nextText takes the element's text and moves past its end tag; a child element
				// inside makes it throw.
				sCapStr = parser.nextText();
			} else if ("Cont".equals(parser.getName())) {
				sContStr = parser.nextText();
			}
		}
	}

	private static int number(String value) {
		return value == null ? 0 : Integer.parseInt(value);
	}
}
