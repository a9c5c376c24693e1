/*
 * Runs the client's push-message cycle and keeps a disk list of match reminders. msgManager
 * compares the next-poll second saved in pushServiceData.lua with the clock. When the poll is due,
 * a background thread posts the fields filled by setPushData to the push server, and pushResult
 * parses the reply into PushMsgInfo, shows a notification, saves the server's next time and arms
 * an alarm, or falls back to resetSendPushMsg. Receipts go out through sendProcessRetReceipt after
 * setReceiptData or setReceiptReadData fill the shared type and CC fields. All state is static, so
 * context must be set and setPushData run before msgManager, as BootReceiverMsg does.
 */
package cn.jj.base.pushservice;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import cn.jj.base.alarm.MatchAlarmReceiver;
import cn.jj.base.log.JJLog;
import cn.jj.base.provider.ContentProviderManager;
import cn.jj.base.util.DeviceUtil;
import cn.jj.base.util.JJNotificationManager;
import cn.jj.base.util.JJUtil;
import cn.jj.base.util.NetworkUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EncodingUtils;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class JJMsgManager {
	private final static String TAG = "JJMsgManager";

	/**
	 * Holds the next poll time as decimal seconds since the epoch, written by setGetNextTime and
	 * read by isSendPushMsg and msgManager.
	 */
	private final static String FILENAME = "pushServiceData.lua";

	/**
	 * JSON object whose "alarm" array holds one entry per saved reminder, with absolute times in
	 * milliseconds.
	 */
	private final static String ALARAM_FILE_NAME = "alarmInfo.json";

	private final static int DISTINCTION_TIME_VALUE_SERVICE_PUSH = 4; // 推送通知的type标示

	public static int sendPushMsgCount = 0;

	// md5 传递数据
	public static String imeiData = "";
	/**
	 * These fields, with imeiData, are filled by setPushData and read without locking by the
	 * request threads, which join them in a fixed order into the MD5 check value.
	 */
	public static long uidData = 0;
	public static String verisonData = "";
	public static String configData = "";

	// 接收回执传递数据
	public static int msgTypeData = 0;
	/**
	 * The last receipt's type and Base64 CC, overwritten by each setReceipt call;
	 * sendProcessRetReceipt copies them when called.
	 */
	public static String ccAssessData = "";

	public static long lastServiceTime = 0; // push service 最后一次启动时间

	/**
	 * Application context used for files, system services and alarms; methods here that touch
	 * these need it set first, which BootReceiverMsg does.
	 */
	public static Context context = null;
	/**
	 * Reply body of the last poll; msgManager clears it before each poll, and it stays empty when
	 * the status is not 200, which pushResult treats like no reply.
	 */
	public static String strPushResult = "";

	/** The push server's address: the setting cn.jj.push.server, by default the service's own. */
	private static String getPushServer() {
		// Both request URLs append their own path to this base, so setting the property redirects
		// polls and receipts together.
		return System.getProperty("cn.jj.push.server", "https://push.service.example");
	}

	/**
	 * The app counts as in front when the first running task's top activity is in this package,
	 * and isBehindOtherApp can only clear that, never set it. Only when the app is not in front
	 * and PushMsgInfo reports a message does it post notification id 1, the id BootReceiverMsg
	 * cancels when the app comes forward.
	 */
	public static void setNotification() { // 设置Nitification
		boolean istop = false;
		String curPkg = context.getPackageName();
		ActivityManager mActivityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		List<ActivityManager.RunningTaskInfo> list = null;
		try{
			// If this call throws, list stays null and the app is treated as not in front, so the
			// notification may still be shown.
			list = mActivityManager.getRunningTasks(20);
		}catch(Exception e){
			e.printStackTrace();
		}

		if (list != null && list.size() > 0){
			String topPkg = list.get(0).topActivity.getPackageName();
			JJLog.i(TAG, "setNotification---topPkg >" + topPkg);
			if (curPkg != null && topPkg != null && curPkg.equals(topPkg)) {
				istop = true;
			}
		}
		// From API 21 the list holds only this app's own tasks.
		if (JJUtil.isBehindOtherApp()) {
			istop = false;
		}

		// 前台运行中不显示
		if (istop == false) {
			String title = PushMsgInfo.getCapStr();
			String content = PushMsgInfo.getContStr();
			int havemsg = PushMsgInfo.getHaveMsg();
			JJLog.i(TAG, "setNotification---content >" + content);
			if (title != "" && havemsg == 1) { // 有配置才显示
				if (PushMsgInfo.getIsAssess() == true) { // 推送已读回执
					// The read receipt is sent before the notification is posted, and
					// sendProcessRetReceipt captures the shared fields at once, so the delivery
					// receipt that pushResult sends afterwards cannot overwrite this one.
					JJMsgManager.setReceiptReadData();
					JJMsgManager.sendProcessRetReceipt();
				}
				JJNotificationManager.notification(1, title, content);

			}
		}
		JJLog.i(TAG, "setNotification---curPkg >" + curPkg);
		JJLog.i(TAG, "setNotification---istop >" + istop);
		JJLog.i(TAG, "setNotification---getCapStr >" + PushMsgInfo.getCapStr());
		JJLog.i(TAG, "setNotification---getContStr >"
				+ PushMsgInfo.getContStr());
	}

	/**
	 * The server gives nexttime in seconds, so it is turned into milliseconds before subtracting
	 * now; a nexttime 600 s after now gives a 600,000 ms alarm. The raw seconds are saved even
	 * when the time has passed, and in that case no alarm is set and the next cycle polls at once.
	 */
	public static void setGetNextTime(long nexttime) { // 设置下一次链接时间
		long annexttime = nexttime * 1000;

		// info.nTime 是（秒）算出差值单位（毫秒）
		long lunchAppTime = annexttime - System.currentTimeMillis();

		JJMsgManager.writeToFile(context, FILENAME, String.valueOf(nexttime));

		JJLog.i(TAG, "setGetNextTime---lastservicetime >" + nexttime);
		JJLog.i(TAG, "setGetNextTime---lunchAppTime >" + lunchAppTime);
		if (lunchAppTime > 0) {
			setAlarmClock(lunchAppTime);
		}
	}

	/**
	 * lunchAppTime is a delay in milliseconds from now. Any alarm at index 200 is cancelled first,
	 * so at most one push alarm from this method is pending.
	 */
	public static void setAlarmClock(long lunchAppTime) {
		JJLog.i(TAG, "setAlarmClock--->");

		int packageId = 1;
		int nUserId = 0;
		String gameName = "";
		String matchName = "";
		int type = DISTINCTION_TIME_VALUE_SERVICE_PUSH;
		int configTime = 50;
		int alarmIndex = 200;// alarmIndex提出来，追加可以相应变化。例如加一个push对应值~

		MatchAlarmReceiver.cancelAlarmIndexClock(context, alarmIndex);
		MatchAlarmReceiver.setPushAlarmClock(context, packageId, nUserId,
				gameName, matchName, type, configTime, lunchAppTime, alarmIndex);
	}

	/**
	 * Every file in this class lives in this folder under the app's files directory; the trailing
	 * slash is part of the returned path.
	 */
	public static String getDataFileDir(Context context) {
		String fileDir = context.getFilesDir().getAbsolutePath() + "/data/";
		JJLog.i(TAG, "getDataFileDir fileDir=" + fileDir);
		return fileDir;
	}

	/**
	 * Replaces the file as a whole. A null argument writes nothing, and an IOException is only
	 * printed, so callers cannot tell that the write failed.
	 */
	public static void writeToFile(Context c, String fileName, String content) {
		JJLog.i(TAG, "writeToFile, fileName=" + fileName);
		if (null != content && fileName != null && c != null) { // 必须保证数据都不为空，空则直接返回
			File dir = new File(getDataFileDir(c));
			if (!dir.exists()) {
				boolean mkdir = dir.mkdirs();
				JJLog.i(TAG, "writeToFile, mkdir=" + mkdir);
			}
			File file = new File(getDataFileDir(c), fileName);
			// Deleting first means a failed write leaves no file; readNextTimeFile then returns ""
			// and isSendPushMsg counts the poll as due.
			if (file.exists()) {
				file.delete();
			}
			try {
				file.createNewFile();
				FileOutputStream fos = new FileOutputStream(file);
				try {
					fos.write(content.getBytes());
				} finally {
					fos.close();
				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
	}

	/**
	 * Due when the current second is at or past the saved one. A missing or empty file gives 0, so
	 * the first cycle always polls, while a non-numeric file makes Long.parseLong throw out of
	 * this method.
	 */
	public static boolean isSendPushMsg() {
		String nexttime = readNextTimeFile(context, FILENAME);//上一次的结果

		int cursec = (int) (System.currentTimeMillis() / 1000);
		long longnexttime = 0;

		if (nexttime != null && !"".equals(nexttime)) {
			longnexttime = Long.parseLong(nexttime);
		}

		JJLog.i(TAG, "isSendPushMsg longnexttime = " + longnexttime);
		JJLog.i(TAG, "isSendPushMsg cursec = " + cursec);

		return cursec >= longnexttime;
	}

	/**
	 * Returns the whole file decoded as UTF-8, or "" when an argument is null, the file is missing
	 * or reading throws. As a side effect it creates the data folder.
	 */
	public static String readNextTimeFile(Context c, String fileName) {
		String nexttime = "";

		if (fileName != null && c != null) {
			try {
				File dir = new File(getDataFileDir(c));
				if (!dir.exists()) {
					dir.mkdirs();
				}
				File f = new File(getDataFileDir(c), fileName);
				if (f.exists()) {
					FileInputStream fin = new FileInputStream(f);
					int length = fin.available();
					byte[] buffer = new byte[length];
					fin.read(buffer);
					nexttime = EncodingUtils.getString(buffer, "UTF-8");
					fin.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		JJLog.i(TAG, "nexttime = " + nexttime);
		return nexttime;
	}

	/**
	 * Points ContentProviderManager at the current context and initialises it on every call, then
	 * returns whatever it stores under "imei".
	 */
	private static String getImei() {
		String value = "";
		String key = "imei";

		ContentProviderManager.setContext(context);
		ContentProviderManager.getInstance().initContentData();
		value = ContentProviderManager.getInstance().queryLocalData(key);
		JJLog.i(TAG, "onStart value = " + value);
		return value;
	}

	/**
	 * Reads a decimal user id from a fixed path; a missing file or text that is not a number
	 * leaves 0.
	 */
	private static long getUid() {
		long uid = 0;
		String uidfilename = "./data/data/cn.jj/files/data/UserIdSaveFile.lua";

		try {
			File f = new File(uidfilename);
			if (f.exists()) {
				FileInputStream fin = new FileInputStream(uidfilename);
				int length = fin.available();
				byte[] buffer = new byte[length];
				fin.read(buffer);
				uid = Long.parseLong(EncodingUtils.getString(buffer, "UTF-8"));
				fin.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		JJLog.i(TAG, "uid 22 = " + uid);
		return uid;
	}

	/**
	 * Client version number as a decimal string, used both as a form field and in the MD5 key.
	 */
	private static String getVerison() {
		return Integer.toString(DeviceUtil.getClientVersion());
	}

	/**
	 * Returns the integer meta-data under idstr as decimal text, "0" when the key is absent, and
	 * "" when the meta-data or package lookup fails.
	 */
	private static String getMetaDataId(String idstr) {
		String dataId = "";
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (info != null) {
				if (info.metaData != null) {
					dataId = String.valueOf(info.metaData.getInt(idstr));
				}
				else
				{
					JJLog.d(TAG, "dataId error info.metaData null");
				}
			}
			else
			{
				JJLog.d(TAG, "dataId error info null");
			}
			JJLog.d(TAG, "dataId = " + dataId);
		} catch (Exception e) {
			JJLog.d(TAG, "dataId error");
			e.printStackTrace();

		}

		return dataId;
	}

	/**
	 * With ORIGINAL_PACKAGE_ID 12 and PROMOTER_ID 0 this gives "2,1;3,10000;4,12;7,0"; a failed
	 * lookup leaves nothing after its comma.
	 */
	private static String getPushConfig() {
		// 2 ： 1（常量）
		// 3 ： 10000（常量）
		// 4 ： 渠道号--------取自 meta-data ORIGINAL_PACKAGE_ID
		// 7 ： 子渠道号-------取自 meta-data PROMOTER_ID

		String configdata = "2," + "1" + ";3," + "10000" + ";4," + getMetaDataId("ORIGINAL_PACKAGE_ID") + ";7," + getMetaDataId("PROMOTER_ID");
		JJLog.d(TAG, "getPushConfig configdata = " + configdata);
		return configdata;
	}

	/**
	 * Wraps the receipt id in a short XML with RecvR = 1 and Base64-encodes it; the encoded text
	 * is both hashed into the key and sent as stCC_IN, so both carry the same bytes.
	 */
	private static String getReceiptCCData() {
		String recpstr = "<CC>" + "<CU>" + "<Assess RecpID = " + PushMsgInfo.getRecpID() + " RecvR = 1 /></CU>" + "</CC>";
		byte[] assess = Base64.encode(recpstr.getBytes(), Base64.DEFAULT);
		String str = new String(assess);
		JJLog.d(TAG, "recpstr = " + recpstr);
		JJLog.d(TAG, "assess = " + str);
		return str;
	}

	/**
	 * Same layout as the delivery receipt, but flags ReadR = 1 for a message that was shown.
	 */
	private static String getReceiptReadCCData() { // 已读Base64编码
		String recpstr = "<CC>" + "<CU>" + "<Assess RecpID = " + PushMsgInfo.getRecpID() + " ReadR = 1 /></CU>" + "</CC>";
		byte[] assess = Base64.encode(recpstr.getBytes(), Base64.DEFAULT);
		String str = new String(assess);
		JJLog.d(TAG, "ReadR = "+ recpstr);
		JJLog.d(TAG, "assess = "+ str);
		return str;
	}

	/**
	 * Must run before msgManager, because the poll thread reads these four fields when it builds
	 * its request.
	 */
	public static void setPushData() { // 初始化一些传递数据
		imeiData = getImei();
		uidData = getUid();
		verisonData = getVerison();
		configData = getPushConfig();
	}

	/**
	 * Marks a delivery receipt; it overwrites the shared fields that setReceiptReadData also sets.
	 */
	public static void setReceiptData() {
		msgTypeData = PushMsgInfo.getMsgType();
		JJLog.d(TAG, "msgTypeData = " + msgTypeData);
		ccAssessData = getReceiptCCData();
	}

	public static void setReceiptReadData() {
		msgTypeData = PushMsgInfo.getMsgType();
		JJLog.d(TAG, "setReceiptReadData msgTypeData = " + msgTypeData);
		ccAssessData = getReceiptReadCCData();
	}

	// 拉消息
	private static void sendPushMsgInfor() {
		// The post runs on its own thread, so callers return at once and pushResult runs on that
		// thread. The key joins the same values as the form fields, in their order, with a fixed
		// suffix, and uidData enters as decimal text. An exception is only logged and pushResult
		// is skipped, so no alarm is set for that cycle.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String OFFLINEMSG_URL = getPushServer() + "/msgdx/getpushmsg.aspx";
				HttpPost httpRequest = new HttpPost(OFFLINEMSG_URL);
				String key = JJMD5.getMD5(imeiData + uidData
						+ verisonData + configData + "PARAM_CHECK_SALT_PLACEHOLDER");
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("szIMEI_IN", imeiData));
				params.add(new BasicNameValuePair("dwUid_IN",Long.toString(uidData)));
				params.add(new BasicNameValuePair("szCltVerison_IN", verisonData));
				params.add(new BasicNameValuePair("stUsrInfo_IN", configData));
				params.add(new BasicNameValuePair("szParamCheck_IN", key));
				HttpResponse httpResponse;
				try {
					httpRequest.setEntity(new UrlEncodedFormEntity(params,
							HTTP.UTF_8));
					httpResponse = new DefaultHttpClient().execute(httpRequest);
					JJLog.i(TAG, "JJMsgManager.infoCallable 55 --->");
					// 请求结束，获得服务器返回的字符串
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						strPushResult = EntityUtils.toString(httpResponse
								.getEntity());
					}
					JJLog.d(TAG, "strPushResult = " + strPushResult);
					JJLog.d(TAG, "getStatusCode = " + httpResponse.getStatusLine().getStatusCode());
					JJMsgManager.pushResult(strPushResult);

				}catch(Exception e){
					JJLog.i(TAG,"strPushResult Pose Failed!!!");

					e.printStackTrace();

				}

			}

		}).start();

	}

	/**
	 * The receipt's type and CC are taken from the shared static fields when this is called, as
	 * the next receipt may set them again before the thread runs.
	 */
	public static void sendProcessRetReceipt() { // 处理回执
		final int msgType = msgTypeData;
		final String ccAssess = ccAssessData;
		new Thread(new Runnable() {

			@Override
			public void run() {
				String strResult = "";
				String OFFLINEMSG_URL = getPushServer() + "/msgdx/processretreceipt.aspx";
				HttpPost httpRequest = new HttpPost(OFFLINEMSG_URL);
				// Unlike the poll key, this one covers the message type and CC in place of the
				// config string, matching this request's fields.
				String key = JJMD5.getMD5(imeiData + uidData + verisonData
						+ msgType + ccAssess + "PARAM_CHECK_SALT_PLACEHOLDER");
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("szIMEI_IN", imeiData));
				params.add(new BasicNameValuePair("dwUid_IN", Long
						.toString(uidData)));
				params.add(new BasicNameValuePair("szCltVerison_IN", verisonData));
				params.add(new BasicNameValuePair("dwMsgType_IN", Integer
								.toString(msgType)));
				params.add(new BasicNameValuePair("stCC_IN", ccAssess));
				params.add(new BasicNameValuePair("szParamCheck_IN", key));

				JJLog.d(TAG, "sendProcessRetReceipt ccAssessData = " + ccAssess);
				HttpResponse httpResponse = null;
				try {
					httpRequest.setEntity(new UrlEncodedFormEntity(params,
							HTTP.UTF_8));
					httpResponse = new DefaultHttpClient().execute(httpRequest);
					// 请求结束，获得服务器返回的字符串
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						strResult = EntityUtils.toString(httpResponse.getEntity());
					}
					JJLog.d(TAG, "strResult = " + strResult);
					JJLog.d(TAG, "strResult 4 = " + httpResponse.getStatusLine().getStatusCode());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}).start();

	}

	/**
	 * Clears PushMsgInfo and the last reply first, so a failed poll never reuses an older message.
	 * When the poll is not due, the alarm is armed again from the saved time, so an early cycle
	 * such as one from BootReceiverMsg.start still leaves a pending alarm.
	 */
	public static void msgManager() {
		String pushmsgcontent = "";

		boolean state = isSendPushMsg();
		JJLog.i(TAG, "JJMsgManager.pushmsgcontent 00 --->" + state);

		PushMsgInfo.resetPushMsgData();
		strPushResult = "";

		if (state == true) {
			sendPushMsgInfor();
		} else {

			String nexttime = readNextTimeFile(context, FILENAME); // get nextTime from file

			if (nexttime != null && !"".equals(nexttime)) {
				// Since the poll was not due, the saved second is later than now, so the delay is
				// positive; 300 s ahead gives 300,000 ms.
				long longnexttime = Long.parseLong(nexttime);
				// info.nTime 是（秒）算出差值单位（毫秒）
				long lunchAppTime = longnexttime * 1000
						- System.currentTimeMillis();
				JJLog.i(TAG, "setNotification---longnexttime >" + longnexttime);
				JJLog.i(TAG, "setNotification---lunchAppTime >" + lunchAppTime);
				if (lunchAppTime > 0) {
					setAlarmClock(lunchAppTime);
				}
			}
		}
		JJLog.i(TAG, "JJMsgManager.sendPushMsgInfor--->" + pushmsgcontent);

		JJLog.i(TAG, "JJMsgManager.sendProcessRetReceipt--->");
	}

	/**
	 * Only arms an alarm when there is no network; with a network nothing is scheduled here.
	 */
	public static void resetSendPushMsg() {
		JJLog.i(TAG, "JJMsgManager.getNetworkType--->"
				+ NetworkUtil.getNetworkType());
		if (NetworkUtil.getNetworkType() == NetworkUtil.NETWORK_NONE) { // none network
			setAlarmClock(600000); // 重新设置tongzhi为10分钟以后
		}

	}

	/**
	 * Parse errors are caught, after which the decision uses whatever PushMsgInfo holds after the
	 * reset in msgManager. A received message shows the notification and saves the next time
	 * before the delivery receipt is sent, so any read receipt leaves first.
	 */
	private static void pushResult(String content) {
		JJLog.i(TAG, "JJMsgManager.pushmsgcontent 11 --->" + content);

		if (content != null && !"".equals(content)) {
			InputStream streamxml = new ByteArrayInputStream(
					content.getBytes());
			try {
				PushMsgInfo.parseResponseXML(streamxml);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (PushMsgInfo.getIsReceive() == true) { // 收到消息
				sendPushMsgCount = 0; // 重置
				setNotification();
				setGetNextTime(PushMsgInfo.getNextTime());
			} else {
				resetSendPushMsg();
			}
			boolean isresult = PushMsgInfo.getIsAssess();
			JJLog.i(TAG, "JJMsgManager.isresult--->" + isresult);
			if (isresult) { // 是否发送回执
				JJMsgManager.setReceiptData();
				JJMsgManager.sendProcessRetReceipt();
			}
		} else {
			resetSendPushMsg();
		}

	}

	/**
	 * Cancels the current alarms, then arms each saved reminder again from last to first. The
	 * delay is lunchTime minus now and can be negative for reminders that have passed. A JSON
	 * error stops the loop, so later entries are skipped. This reads with JJMsgManager.context,
	 * while saving and removing use JJUtil.sContext.
	 */
	public static void startAlarmFormLocal() {
		if (context != null) {
			MatchAlarmReceiver.cancelAlarmClock(context);
		}
		String alarmInfo = "";
		try {
			if (ALARAM_FILE_NAME != null && context != null) {
				File dir = new File(getDataFileDir(context));
				if (!dir.exists()) {
					dir.mkdirs();
				}
				File f = new File(getDataFileDir(context), ALARAM_FILE_NAME);
				if (f.exists()) {
					FileInputStream fin = new FileInputStream(f);
					int length = fin.available();
					byte[] buffer = new byte[length];
					fin.read(buffer);
					alarmInfo = EncodingUtils.getString(buffer, "UTF-8");
					fin.close();
				}

				if (!"".equals(alarmInfo)) {
					JSONObject jsonObject = new JSONObject(alarmInfo);
					JSONArray jsonArray = jsonObject.getJSONArray("alarm");
					int arraySize = jsonArray.length();
					JJLog.i(TAG, "startAlarmFormLocal arraySize = " + arraySize);
					for (int i = arraySize - 1; i >= 0; i--) {
						JSONObject jsonAlarm = jsonArray.getJSONObject(i);
						int packageId = jsonAlarm.getInt("packageId");
						int userId = jsonAlarm.getInt("userId");
						String gameName = jsonAlarm.getString("gameName");
						String matchName = jsonAlarm.getString("matchName");
						int type = jsonAlarm.getInt("type");
						long gameStartTime = jsonAlarm.getLong("gameStartTime");
						long lunchTime = jsonAlarm.getLong("lunchTime");
						JJLog.i(TAG, "gameStartTime arraySize = " + gameStartTime);
						JJLog.i(TAG, "lunchTime arraySize = " + lunchTime);
						JJLog.i(TAG, "System.currentTimeMillis() arraySize = " + System.currentTimeMillis());
						long lunchAppTime = lunchTime - System.currentTimeMillis();
						String strLunchAppTime = lunchAppTime + "";
						// Recovers the configTime that was saved: one saved with a delay of 60,000
						// and a configTime of 300,000 stores lunchTime t+60,000 and gameStartTime
						// t+360,000, and their difference gives 300,000 again.
						int configTime = (int) (gameStartTime - lunchTime);
						int alarmIndex = jsonAlarm.getInt("alarmIndex");
						JJLog.i(TAG, " lunchAppTime= " + lunchAppTime);
						JJLog.i(TAG, "configTime = " + configTime);
						MatchAlarmReceiver.setAlarmClock(packageId, userId,
								gameName, matchName, type, configTime,
								strLunchAppTime, alarmIndex);
					}
				} else {
					JJLog.i(TAG, "alarmInfo is null ");
				}
			} else {
				JJLog.i(TAG, "context is null ");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends one entry and turns the relative delay and offset into absolute millisecond times
	 * from the current clock. Entries with the same alarmIndex are not merged, and a file that
	 * does not parse throws inside the try, so nothing is written.
	 */
	public static void saveAlarmToLocal(int packageId, int userId,
			String gameName, String matchName, int type, int configTime,
			int lunchAppTime, int alarmIndex) {

		String exitAlarmInfo = "";
		try {
			if (ALARAM_FILE_NAME != null && JJUtil.sContext != null) { // 必须保证数据都不为空，空则直接返回
				File dir = new File(getDataFileDir(JJUtil.sContext));
				if (!dir.exists()) {
					dir.mkdirs();
				}
				File f = new File(getDataFileDir(JJUtil.sContext), ALARAM_FILE_NAME);
				if (f.exists()) {
					FileInputStream fin = new FileInputStream(f);
					int length = fin.available();
					byte[] buffer = new byte[length];
					fin.read(buffer);
					exitAlarmInfo = EncodingUtils.getString(buffer, "UTF-8");
					fin.close();
				}

				JSONObject jsonObject;
				JSONArray jsonArray;
				if (!"".equals(exitAlarmInfo)) {
					jsonObject = new JSONObject(exitAlarmInfo);
					jsonArray = jsonObject.getJSONArray("alarm");
				} else {
					jsonObject = new JSONObject();
					jsonArray = new JSONArray();
				}
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("packageId", packageId);
				jsonObj.put("userId", userId);
				jsonObj.put("gameName", gameName);
				jsonObj.put("matchName", matchName);
				jsonObj.put("type", type);
				// gameStartTime is now plus the delay plus configTime; a 60,000 ms delay and a
				// 300,000 ms configTime put it 360,000 ms from now.
				long gameStartTime = System.currentTimeMillis() + lunchAppTime
						+ configTime;
				long lunchTime = System.currentTimeMillis() + lunchAppTime;
				jsonObj.put("gameStartTime", gameStartTime);
				jsonObj.put("lunchTime", lunchTime);
				jsonObj.put("alarmIndex", alarmIndex);
				jsonArray.put(jsonObj);
				jsonObject.put("alarm", jsonArray);
				exitAlarmInfo = jsonObject.toString();
				JJLog.i(TAG, " saveAlarmToLocal exitAlarmInfo " + exitAlarmInfo);
				JJMsgManager.writeToFile(JJUtil.sContext, ALARAM_FILE_NAME, exitAlarmInfo);
			} else {
				JJLog.i(TAG, "context is null ");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes the whole saved list; alarms that are already scheduled are not cancelled here.
	 */
	public static void removeLocalAlaram() {
		if (JJUtil.sContext != null && ALARAM_FILE_NAME != null) {
			File dir = new File(getDataFileDir(JJUtil.sContext));
			if (!dir.exists()) {
				boolean mkdir = dir.mkdirs();
				JJLog.i(TAG, " removeLocalAlaram , mkdir=" + mkdir);
			}
			File file = new File(getDataFileDir(JJUtil.sContext),
					ALARAM_FILE_NAME);
			if (file.exists()) {
				file.delete();
			}
		}
	}

}
