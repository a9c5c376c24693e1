package cn.jj.base.util;

import android.content.Context;

public class MatchAlarmDialog {
	public interface MatchAlarmDialogOkBtnClickListener {
		void onClick();
	}

	public interface MatchAlarmDialogCancelBtnClickListener {
		void onClick();
	}

	public MatchAlarmDialog(Context context) {
		throw new UnsupportedOperationException("Match alarms and push messages");
	}

	public void setTitle(String title) {
		throw new UnsupportedOperationException("Match alarms and push messages");
	}

	public void setMessage(String message) {
		throw new UnsupportedOperationException("Match alarms and push messages");
	}

	public void setCanceledOnTouchOutside(boolean cancel) {
		throw new UnsupportedOperationException("Match alarms and push messages");
	}

	public void setCancelable(boolean cancelable) {
		throw new UnsupportedOperationException("Match alarms and push messages");
	}

	public void setOkButton(String text, MatchAlarmDialogOkBtnClickListener listener) {
		throw new UnsupportedOperationException("Match alarms and push messages");
	}

	public void setCancelButton(String text, MatchAlarmDialogCancelBtnClickListener listener) {
		throw new UnsupportedOperationException("Match alarms and push messages");
	}

	public void show() {
		throw new UnsupportedOperationException("Match alarms and push messages");
	}
}
