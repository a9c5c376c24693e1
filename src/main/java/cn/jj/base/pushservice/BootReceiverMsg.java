package cn.jj.base.pushservice;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.jj.base.log.JJLog;

/**
 * The push side's receiver. Registered at runtime by start, it runs a push cycle when the push
 * alarm fires ("pushmsg.dynamicreceiver") and removes the push notification when the app comes to
 * the front ("pushmsg.cancelNotification"). At BOOT_COMPLETED it puts the saved match reminders
 * back and runs a cycle.
 */
public class BootReceiverMsg extends BroadcastReceiver {
	private static final String TAG = "BootReceiverMsg";
	private static Context sRegisteredOn = null;

	/** Starts the push side: registers the receiver once an application and runs one push cycle. */
	public static void start(Context context) {
		JJMsgManager.context = context.getApplicationContext();
		if (sRegisteredOn != JJMsgManager.context) {
			sRegisteredOn = JJMsgManager.context;
			IntentFilter filter = new IntentFilter("pushmsg.dynamicreceiver");
			filter.addAction("pushmsg.cancelNotification");
			sRegisteredOn.registerReceiver(new BootReceiverMsg(), filter);
		}
		runCycle();
	}

	private static void runCycle() {
		JJMsgManager.setPushData();
		JJMsgManager.msgManager();
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		String action = intent.getAction();
		JJLog.i(TAG, "onReceive " + action);
		if ("pushmsg.cancelNotification".equals(action)) {
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1);
			return;
		}
		JJMsgManager.context = context.getApplicationContext();
		if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
			JJMsgManager.startAlarmFormLocal();
		}
		runCycle();
	}
}
