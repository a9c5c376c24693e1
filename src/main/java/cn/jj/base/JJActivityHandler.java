/*
 * Turns Message codes into actions on the owning JJActivity. The actions cover screen and
 * orientation flags, Lua callback calls and releases, phone calls, sensor, GPS, location and SMS
 * listeners, plugin launches, result delivery and process exit. Each case reads its arguments from
 * msg.getData() under JJDefine keys, so a sender must fill the Bundle with the keys its case
 * expects. Lua callbacks travel as integer handles, and zero means there is no callback. Actions
 * that need a dangerous permission run only inside the JJPermissionManager.askPermission callback,
 * and a denial shows a toast headed by the application name instead.
 */
package cn.jj.base;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Toast;

import cn.jj.base.jjbox.JJBoxUtil;
import cn.jj.base.location.JJBaiDuLocationManager;
import cn.jj.base.location.JJLocationManager;
import cn.jj.base.log.JJLog;
import cn.jj.base.permission.JJPermissionManager;
import cn.jj.base.permission.JJPermissionResponseInterface;
import cn.jj.base.share.ShareBridge;
import cn.jj.base.util.DeviceUtil;
import cn.jj.base.util.JJSensorMannager;
import cn.jj.base.util.JJSmsManager;
import cn.jj.base.util.NetworkUtil;
import cn.jj.plugin.ApkplugController;
import cn.jj.plugin.PluginManagerEx;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Holds the activity passed at construction and runs every case against it, so messages handled
 * after that activity is finished still reach it.
 */
public class JJActivityHandler extends Handler {
	private static final String TAG = "JJActivityHandler";
	private JJActivity mActivity;
	
	public JJActivityHandler(JJActivity activity) {
		mActivity = activity;
	}
	/**
	 * A key missing from the Bundle yields Bundle's default: 0 for ints, false for booleans and
	 * null for strings. For example, a MSG_REFRESH_BY_GL message without TAG_CALLBACK reads
	 * callback 0 and makes no Lua call.
	 */
	public void handleMessage(Message msg) {
		JJLog.d(TAG, "handleMessage IN, what=" + msg.what);
		switch (msg.what) {
		case JJDefine.MSG_REFRESH_BY_GL :{
			Bundle bundle = msg.getData();
			int callback = bundle.getInt(JJDefine.TAG_CALLBACK);
			final String jsondata = bundle.getString(JJDefine.TAG_JSONDATA);
			// The Lua bridge is called inside runOnGLThread, so the call runs on the cocos2d-x GL
			// thread rather than on this handler's thread; jsondata is passed to Lua unchanged and
			// may be null.
			mActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					JJLog.i(TAG,"callback = "+ callback + " jsondata = "+ jsondata);
					if (0 != callback) {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, jsondata);
					}
				}
			});	
		}
		break;
		case JJDefine.MSG_RELEASE_LUA_FUNCTION : {
			Bundle bundle = msg.getData();
			final int callback = bundle.getInt(JJDefine.TAG_CALLBACK);
			// Releasing hands the handle back to the Lua bridge; a later MSG_REFRESH_BY_GL with
			// the same id would then name a released function.
			mActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					JJLog.i(TAG, "MSG_RELEASE_LUA_FUNCTION callback");
					if (0 != callback) {
						Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
					}
				}
			});
		}break;
		case JJDefine.MSG_REQUEST_KEEPSCEENON:
		{
			Bundle bundle = msg.getData();
			final boolean keepSceenOn = bundle.getBoolean(JJDefine.TAG_KEEPSCEENON_FLAG);
			// True sets FLAG_KEEP_SCREEN_ON and false clears it, so the flag follows the most
			// recent message.
			if (keepSceenOn) {
				mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
						WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			} else {
				mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		}
		break;
		case JJDefine.MSG_REQUEST_SENSOR_LANDSCAPE:
			// All three orientation cases also force FLAG_FULLSCREEN; sensor landscape is used
			// only from Gingerbread on, and older systems get fixed landscape.
			mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mActivity.setRequestedOrientation((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
					? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
					: ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		case JJDefine.MSG_REQUEST_LANDSCAPE:
			mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		case JJDefine.MSG_REQUEST_PORTRAIT:
			mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case JJDefine.MSG_START_PLUGIN_ACTIVITY:
		{
			Bundle bundle = msg.getData();
			final String packageName = bundle.getString(JJDefine.TAG_PACKAGE_NAME);
			final String param = bundle.getString(JJDefine.TAG_PARAM);
			JJLog.i(TAG, "MSG_START_PLUGIN_ACTIVITY, name : "+packageName +", data : " + param);
			ApkplugController.startApkPlug(packageName, param);
		}
		break;
		case JJDefine.MSG_CALL:{
			Bundle bundle = msg.getData();
			String phonenumber = bundle.getString(JJDefine.TAG_PARAM);
			// The number is appended to "tel:" without checks, so a missing TAG_PARAM gives the
			// URI "tel:null".
			Uri uri = Uri.parse("tel:" + phonenumber);
			final Intent it = new Intent(Intent.ACTION_CALL, uri);
			try {
				// ACTION_CALL starts only after CALL_PHONE is granted. If askPermission throws,
				// the exception is only logged, and neither the call nor a toast follows.
				JJPermissionManager.askPermission(mActivity, android.Manifest.permission.CALL_PHONE, new JJPermissionResponseInterface() {
					@Override
					public void doByPermissionCheck(boolean bHasPermission) {
						if (bHasPermission) {
							mActivity.startActivity(it);
						} else {
							String appName = DeviceUtil.getApplicationName();
							Toast.makeText(mActivity, appName + "\u5f53\u524d\u6ca1\u6709\"\u62e8\u6253\u7535\u8bdd\u7684\"\u6743\u9650\uff0c\u8bf7\u68c0\u67e5\u7cfb\u7edf\u8bbe\u7f6e\u4e2d\u662f\u5426\u5df2\u5bf9\u672c\u5e94\u7528\u6388\u6743\u8be5\u6743\u9650", Toast.LENGTH_SHORT).show();
						}
					}
				});
			} catch (Exception e) {
				JJLog.i(TAG, "add permission.CALL_PHONE");
			}
		}
		break;
	case JJDefine.MSG_REGISTER_SENSOR: {
		Bundle bundle = msg.getData();
		boolean isRegister = bundle.getBoolean(JJDefine.TAG_IS_REGISTER);
		int sensorType = bundle.getInt(JJDefine.TAG_SENSOR_TYPE);
		int sensorDelay = bundle.getInt(JJDefine.TAG_SENSOR_DELAY);
		// Registration needs the sensor type, the delay and the Lua callback id; unregistering
		// needs only the type.
		if (isRegister) {
			JJSensorMannager.getInstance(mActivity).registeSensorListener(sensorType, sensorDelay, bundle.getInt(JJDefine.TAG_CALL_BACK));
		} else {
			JJSensorMannager.getInstance(mActivity).unRegisterSensor(sensorType);
		}
	}
		break;
		case JJDefine.MSG_REGISTER_GPS_LISTENER: {
			Bundle bundle = msg.getData();
				boolean isRegister = bundle.getBoolean(JJDefine.TAG_IS_REGISTER);
				if (isRegister) {
					JJLocationManager.getInstance(mActivity).registerLocationListener(bundle.getInt(JJDefine.TAG_CALL_BACK));
				} else {
					JJLocationManager
							.getInstance(mActivity)
							.unRegisterLocationListener();
				}
			}
			break;
		case JJDefine.MSG_GET_BAIDU_LOCATION_INFO: {
			final Bundle bundle = msg.getData();
				try {
					// The callback id is read from the final bundle inside the permission
					// callback, so the Baidu lookup receives it only once ACCESS_FINE_LOCATION is
					// granted.
					JJPermissionManager.askPermission(
									mActivity,
									android.Manifest.permission.ACCESS_FINE_LOCATION,
									new JJPermissionResponseInterface() {
										@Override
										public void doByPermissionCheck(
												boolean bHasPermission) {
											if (bHasPermission) {
												JJBaiDuLocationManager.getInstance()
														.getLocationInfo(
																mActivity,
																bundle
																		.getInt(JJDefine.TAG_CALL_BACK));
											} else {
												String application = DeviceUtil
														.getApplicationName();
												Toast.makeText(
														mActivity,
														application
																+ "\u5f53\u524d\u6ca1\u6709\"\u83b7\u53d6\u4f4d\u7f6e\u4fe1\u606f\u7684\"\u6743\u9650\uff0c\u8bf7\u68c0\u67e5\u7cfb\u7edf\u8bbe\u7f6e\u4e2d\u662f\u5426\u5df2\u5bf9\u672c\u5e94\u7528\u6388\u6743\u8be5\u6743\u9650",
														Toast.LENGTH_SHORT)
														.show();
											}
										}
									});
				} catch (Exception e) {
					JJLog.i(
							TAG,
							"add permission.ACCESS_FINE_LOCATION");
				}

			}
			break;
		case JJDefine.MSG_GET_SMS_IDENTIFY_INFO: {
			final Bundle bundle = msg.getData();
				// True asks for READ_SMS before registering the SMS listener; false unregisters at
				// once, with no permission check.
				if (bundle.getBoolean(JJDefine.TAG_SMS_IDENTIFY)) {
					try {
					JJPermissionManager.askPermission(mActivity,
								android.Manifest.permission.READ_SMS,
								new JJPermissionResponseInterface() {
									@Override
									public void doByPermissionCheck(
											boolean bHasPermission) {
										if (bHasPermission) {
											JJSmsManager.getInstance(mActivity).registerSmsIdentityListener(
													bundle.getInt(JJDefine.TAG_CALL_BACK));
										} else {
											String application = DeviceUtil.getApplicationName();
											Toast.makeText(mActivity,	application
															+ "\u5f53\u524d\u6ca1\u6709\"\u8bfb\u5199\u624b\u673a\u77ed\u4fe1\u7684\"\u6743\u9650\uff0c\u8bf7\u68c0\u67e5\u7cfb\u7edf\u8bbe\u7f6e\u4e2d\u662f\u5426\u5df2\u5bf9\u672c\u5e94\u7528\u6388\u6743\u8be5\u6743\u9650",
													Toast.LENGTH_SHORT).show();
										}
									}
								});
					} catch (Exception e) {
						JJLog.i( TAG, "add permission.READ_SMS");
					}
				} else {
					JJSmsManager.getInstance(mActivity).unRegisterSmsIdentityListener();
				}
			}
			break;
		case JJDefine.MSG_REGISTER_RECEIVER:
		{
			Bundle bundle = msg.getData();
			String tag = bundle.getString(JJDefine.TAG_TAG);
			// The tag is compared exactly and null-safely; any other value, or a missing tag,
			// registers nothing.
			if("connectivity".equals(tag))
			{
				NetworkUtil.registerConnectivity();
			}
			else if("battery".equals(tag))
			{
				DeviceUtil.registerBatteryReceiver();
			}
		}
		break;
		case JJDefine.MSG_DESTORY_SHARE: {
				ShareBridge.directFinish();
			}
			break;
		case JJDefine.MSG_SET_RESULT: {
				Bundle bundle = msg.getData();
				// The result code defaults to 0 (Activity.RESULT_CANCELED) when absent, and the
				// TAG_PARAM string travels back as an extra before the activity finishes.
				if (mActivity != null) {
					JJLog.i(TAG, "setResult hh");
					Intent intent = new Intent();
					intent.putExtra(JJDefine.TAG_PARAM, bundle.getString(JJDefine.TAG_PARAM));
					mActivity.setResult(bundle.getInt(JJDefine.TAG_RESOULT_CODE), intent);
					mActivity.finish();
				}

			}
			break;
		case JJDefine.MSG_EXIT_APP: {
				// System.exit ends the whole process at once, without finishing activities, so the
				// break after it is not reached.
				System.exit(0);
			}
			break;
		case JJDefine.MSG_START_JJPLUGIN: {
				Bundle bundle = msg.getData();
				final String packageName = bundle
						.getString(JJDefine.TAG_PACKAGE_NAME);
				final String pluginName = bundle
						.getString(JJDefine.TAG_PLUGIN_NAME);
				final String pluginData = bundle
						.getString(JJDefine.TAG_PLUGIN_DATA);
				// All three strings go through as read and may be null if their keys were not
				// sent.
				PluginManagerEx.performStartPlugin(packageName, pluginName,
						pluginData);
			}
			break;

		case JJDefine.MSG_FINISH_MAIN_ACTIVITY: {
			if (mActivity != null) {
				mActivity.finish();
			}
		}
			break;
		case JJDefine.MSG_JJBOX_PROMPT: {
				if (mActivity != null) {
					Bundle bundle = msg.getData();
					String prompt = bundle.getString(JJDefine.TAG_JJBOX_PROMPT);
					JJBoxUtil.sendExitCode(mActivity, prompt);
				}
			}
			break;

		case JJDefine.MSG_JJBOX_COMMAND: {
				if (mActivity != null) {
					Bundle bundle = msg.getData();
					String jjboxCommandParam = bundle.getString(JJDefine.TAG_JJBOX_COMMAND_PARAM);
					JJBoxUtil.sendCommand(mActivity, jjboxCommandParam);
				}
			}
			break;

		// Codes with no case, such as MSG_START_ROAR_ACTIVITY, are ignored apart from the entry
		// log.
		default:
			break;
		}
	}
}
