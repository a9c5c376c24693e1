package cn.jj.base.util;

public class JJNotificationManager {
	public static void notification(int id, String title, String text) {
		throw new UnsupportedOperationException("Apps, games, notifications and small tools");
	}

	public static void cancelNotification() {
		throw new UnsupportedOperationException("Apps, games, notifications and small tools");
	}
}
