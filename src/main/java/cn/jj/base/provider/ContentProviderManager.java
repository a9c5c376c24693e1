package cn.jj.base.provider;

import android.content.Context;

public class ContentProviderManager {
	public static void setContext(Context context) {
		throw new UnsupportedOperationException("Login data and permissions");
	}

	public static ContentProviderManager getInstance() {
		throw new UnsupportedOperationException("Login data and permissions");
	}

	public void initContentData() {
		throw new UnsupportedOperationException("Login data and permissions");
	}

	public String queryLocalData(String key) {
		throw new UnsupportedOperationException("Login data and permissions");
	}

	public void saveLoginData(String name, String password, String timestamp) {
		throw new UnsupportedOperationException("Login data and permissions");
	}

	public void deleteLoginData(String name, String timestamp) {
		throw new UnsupportedOperationException("Login data and permissions");
	}

	public void saveLoginDataToAllData(String loginData, String lastLoginType, String timestamp) {
		throw new UnsupportedOperationException("Login data and permissions");
	}

	public String getLoginHistory(boolean isLast) {
		throw new UnsupportedOperationException("Login data and permissions");
	}

	public String getLoginHistoryFormTableAllData() {
		throw new UnsupportedOperationException("Login data and permissions");
	}
}
