package cn.jj.base.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.jj.base.log.JJLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's local store (SQLite): the login history, the all-data record and key/value data. It is
 * set up by initContentData once a context is given; before that, reads give "" and writes are
 * dropped.
 */
public class ContentProviderManager {
	private static final String TAG = "ContentProviderManager";
	private static final String DB_NAME = "jjdata.db";
	private static final ContentProviderManager sInstance = new ContentProviderManager();
	private static Context sContext = null;

	private SQLiteOpenHelper mHelper = null;
	private Context mHelperContext = null;

	public static void setContext(Context context) {
		sContext = context;
	}

	public static ContentProviderManager getInstance() {
		return sInstance;
	}

	/** Opens the store for the application of the context given last, once an application. */
	public synchronized void initContentData() {
		if (sContext == null || sContext.getApplicationContext() == mHelperContext) {
			return;
		}
		if (mHelper != null) {
			mHelper.close();
		}
		mHelperContext = sContext.getApplicationContext();
		mHelper = new SQLiteOpenHelper(mHelperContext, DB_NAME, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE login_history (name TEXT PRIMARY KEY, password TEXT, timestamp TEXT)");
				db.execSQL("CREATE TABLE all_data (id INTEGER PRIMARY KEY, data TEXT, last_type TEXT, timestamp TEXT)");
				db.execSQL("CREATE TABLE local_data (key TEXT PRIMARY KEY, value TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		JJLog.i(TAG, "initContentData");
	}

	private synchronized SQLiteDatabase db() {
		return mHelper == null ? null : mHelper.getWritableDatabase();
	}

	/** The value kept under key, "" when there is none. */
	public String queryLocalData(String key) {
		String value = queryText("SELECT value FROM local_data WHERE key = ?", key);
		return value == null ? "" : value;
	}

	public void saveLocalData(String key, String value) {
		ContentValues values = new ContentValues();
		values.put("key", key);
		values.put("value", value);
		replace("local_data", values);
	}

	/** One entry a name: saving a name again replaces its password and timestamp. */
	public void saveLoginData(String name, String password, String timestamp) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("password", password);
		values.put("timestamp", timestamp);
		replace("login_history", values);
	}

	/** Removes the entry that matches both name and timestamp. */
	public void deleteLoginData(String name, String timestamp) {
		SQLiteDatabase db = db();
		if (db != null) {
			db.delete("login_history", "name = ? AND timestamp = ?", new String[] {name, timestamp});
		}
	}

	public void saveLoginDataToAllData(String loginData, String lastLoginType, String timestamp) {
		ContentValues values = new ContentValues();
		values.put("id", 1);
		values.put("data", loginData);
		values.put("last_type", lastLoginType);
		values.put("timestamp", timestamp);
		replace("all_data", values);
	}

	/**
	 * With isLast the name of the last login (the newest timestamp); else every entry's account
	 * and password, newest first, as a JSON array.
	 */
	public String getLoginHistory(boolean isLast) {
		if (isLast) {
			String name = queryText("SELECT name FROM login_history ORDER BY CAST(timestamp AS INTEGER) DESC LIMIT 1");
			return name == null ? "" : name;
		}
		JSONArray entries = new JSONArray();
		SQLiteDatabase db = db();
		if (db != null) {
			Cursor cursor = db.rawQuery("SELECT name, password FROM login_history ORDER BY CAST(timestamp AS INTEGER) DESC", null);
			try {
				while (cursor.moveToNext()) {
					entries.put(new JSONObject().put("account", cursor.getString(0)).put("password", cursor.getString(1)));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				cursor.close();
			}
		}
		return entries.toString();
	}

	/** The all-data record as JSON (data, lastType, timestamp), "" before one is saved. */
	public String getLoginHistoryFormTableAllData() {
		SQLiteDatabase db = db();
		if (db == null) {
			return "";
		}
		Cursor cursor = db.rawQuery("SELECT data, last_type, timestamp FROM all_data WHERE id = 1", null);
		try {
			if (cursor.moveToFirst()) {
				return new JSONObject().put("data", cursor.getString(0)).put("lastType", cursor.getString(1))
						.put("timestamp", cursor.getString(2)).toString();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			cursor.close();
		}
		return "";
	}

	private String queryText(String sql, String... args) {
		SQLiteDatabase db = db();
		if (db == null) {
			return null;
		}
		Cursor cursor = db.rawQuery(sql, args);
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	private void replace(String table, ContentValues values) {
		SQLiteDatabase db = db();
		if (db != null) {
			db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		}
	}
}
