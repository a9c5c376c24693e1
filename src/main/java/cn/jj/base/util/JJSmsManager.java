/*
 * Registers one receiver for incoming SMS on the application context. It joins the parts of each
 * message and sends the first matching digit run to Lua through JJUtil.RefreshByGL. Registering
 * again unregisters the earlier receiver first.
 */
package cn.jj.base.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Sends the verification code of each arriving SMS (its first run of 4 to 8 digits) to a Lua
 * callback as {"code":"123456"}.
 */
public class JJSmsManager {
	/**
	 * The lookarounds stop a match inside a longer number: "ref 1234567890" has no 4 to 8 digit
	 * run bounded by non-digits, so nothing matches, while "code 482913." gives 482913.
	 */
	private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{4,8}(?!\\d)");
	private static JJSmsManager sInstance = null;
	private final Context mContext;
	private BroadcastReceiver mReceiver = null;

	private JJSmsManager(Context context) {
		mContext = context;
	}

	public static synchronized JJSmsManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new JJSmsManager(context.getApplicationContext());
		}
		return sInstance;
	}

	public void registerSmsIdentityListener(final int luaCallback) {
		unRegisterSmsIdentityListener();
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				StringBuilder body = new StringBuilder();
				// A long SMS arrives in several parts; joining them keeps a code that spans two
				// parts whole.
				for (SmsMessage message : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
					body.append(message.getMessageBody());
				}
				Matcher code = CODE.matcher(body);
				// A message without a match sends nothing to Lua.
				if (code.find()) {
					JJUtil.RefreshByGL(luaCallback, "{\"code\":\"" + code.group() + "\"}");
				}
			}
		};
		mContext.registerReceiver(mReceiver, new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION));
	}

	public void unRegisterSmsIdentityListener() {
		if (mReceiver != null) {
			// Clearing the field makes a later call skip unregistering a receiver that is already
			// gone.
			mContext.unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}
}
