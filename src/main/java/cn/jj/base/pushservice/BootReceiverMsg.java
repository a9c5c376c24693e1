package cn.jj.base.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver whose onReceive takes no action for any intent it is given.
 */
public class BootReceiverMsg extends BroadcastReceiver {
	private static final String TAG = "BootReceiverMsg";

	@Override
	public void onReceive(final Context context, final Intent intent) {
	}
}
