/*
 * Posts a notification through the system notification service, or clears all of them, using
 * JJUtil.sContext, so that context must be set before either call. On Android O and later a
 * channel is created first and the builder is tied to it; touching the notification starts the
 * app's launcher intent.
 */
package cn.jj.base.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Posts the app's notifications; each opens the app when touched.
 */
public class JJNotificationManager {
	/**
	 * The same id is used to create the channel and to build on it; the two must match or the
	 * notification has no channel.
	 */
	private static final String CHANNEL_ID = "jj";

	public static void notification(int id, String title, String text) {
		Context context = JJUtil.sContext;
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// From API 26 a notification without a channel is not shown, so the channel is created on
		// each call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, DeviceUtil.getApplicationName(),
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		builder.setSmallIcon(context.getApplicationInfo().icon)
				.setContentTitle(title)
				.setContentText(text)
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, id, open,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		// Posting again with the same id replaces the notification already shown.
		manager.notify(id, builder.build());
	}

	public static void cancelNotification() {
		((NotificationManager) JJUtil.sContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}
}
