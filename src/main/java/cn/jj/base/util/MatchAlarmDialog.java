/*
 * An AlertDialog whose positive and negative buttons each pass the click to a listener that takes
 * no arguments.
 */
package cn.jj.base.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The match reminder's dialog: a title, a message and two buttons.
 */
public class MatchAlarmDialog extends AlertDialog {
	public interface MatchAlarmDialogOkBtnClickListener {
		void onClick();
	}

	public interface MatchAlarmDialogCancelBtnClickListener {
		void onClick();
	}

	public MatchAlarmDialog(Context context) {
		super(context);
	}

	/**
	 * Calling this again replaces the earlier positive button. The listener is called directly on
	 * click, so it must not be null.
	 */
	public void setOkButton(String text, final MatchAlarmDialogOkBtnClickListener listener) {
		setButton(BUTTON_POSITIVE, text, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onClick();
			}
		});
	}

	public void setCancelButton(String text, final MatchAlarmDialogCancelBtnClickListener listener) {
		setButton(BUTTON_NEGATIVE, text, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onClick();
			}
		});
	}
}
