/*
 * Shared constants: the integer message codes that JJActivityHandler switches on, and the string
 * keys that senders and handlers use for Bundle entries.
 */
package cn.jj.base;

public class JJDefine {
	/**
	 * Codes must stay distinct, because a duplicate value among the handler's case labels stops
	 * the switch from compiling.
	 */
	public static final int MSG_REQUEST_KEEPSCEENON = 1;
	public static final int MSG_REQUEST_SENSOR_LANDSCAPE = 2;
	public static final int MSG_REQUEST_LANDSCAPE = 3;
	public static final int MSG_REQUEST_PORTRAIT = 4;
	public static final int MSG_REFRESH_BY_GL = 5;
	public static final int MSG_REGISTER_RECEIVER = 6;
	public static final int MSG_RELEASE_LUA_FUNCTION = 7;
	

	/**
	 * The values are not contiguous: 11, 12 and 42 sit apart from the 40s and 50s used for device
	 * and plugin requests.
	 */
	public static final int MSG_START_ROAR_ACTIVITY = 11;
	public static final int MSG_START_PLUGIN_ACTIVITY = 42;

	public static final int MSG_DESTROY_ROAR_ACTIVITY = 12;
	
	public static final int MSG_CALL = 31;
	public static final int MSG_REGISTER_SENSOR = 44;
	public static final int MSG_REGISTER_GPS_LISTENER = 45;
	public static final int MSG_GET_BAIDU_LOCATION_INFO = 46;
	public static final int MSG_GET_SMS_IDENTIFY_INFO = 47;
	public static final int MSG_DESTORY_SHARE = 48;
	public static final int MSG_SET_RESULT = 52;
	public static final int MSG_EXIT_APP = 53;
	public static final int MSG_START_JJPLUGIN = 54;
	public static final int MSG_FINISH_MAIN_ACTIVITY = 55;
	public static final int MSG_JJBOX_PROMPT = 56;
	public static final int MSG_JJBOX_COMMAND = 57;

	
	/**
	 * These keys name the Bundle fields read by JJActivityHandler; the value stored under each
	 * must be of the type its case reads, such as an int for TAG_CALLBACK and a boolean for
	 * TAG_KEEPSCEENON_FLAG.
	 */
	public static final String TAG_CALLBACK = "callback";
	public static final String TAG_JSONDATA = "jsondata";
	public static final String TAG_KEEPSCEENON_FLAG = "keepSceenOn";
	public static final String TAG_PACKAGE_NAME = "packagename";
	public static final String TAG_PARAM = "param";
	public static final String TAG_IS_REGISTER = "isRegister";
	public static final String TAG_SENSOR_TYPE = "sensorType";
	public static final String TAG_SENSOR_DELAY = "sensorDelay";
	/**
	 * The value under this key becomes the code given to setResult in the MSG_SET_RESULT case.
	 */
	public static final String TAG_RESOULT_CODE = "resultCode";
	public static final String TAG_PLUGIN_NAME = "pluginname";
	public static final String TAG_PLUGIN_DATA = "plugindata";
	public static final String TAG_TAG = "tag";
	public static final String TAG_JJBOX_PROMPT = "prompt";
	public static final String TAG_JJBOX_COMMAND_PARAM = "jjboxCommandParam";

	/**
	 * Further Bundle keys for sizes, URLs, payment and account fields; only the strings themselves
	 * are fixed here.
	 */
	public static final String TAG_HEIGHT = "height";
	public static final String TAG_WIDTH = "width";
	public static final String TAG_CUSTOMVIEW_URL = "coustomViewURL";
	public static final String TAG_TODO = "todo";
	public static final String TAG_GAMENAME = "gamename";
	public static final String TAG_CPID = "cppId";
	public static final String TAG_ORDERID = "orderid";
	public static final String TAG_URL = "url";
	public static final String TAG_STATE = "state";
	public static final String TAG_TITLE = "title";
	public static final String TAG_SSOURL = "ssoURL";
	public static final String TAG_USERID = "userid";
	public static final String TAG_MARGIN_TOP = "marginTop";
	public static final String TAG_MARGIN_LEFT = "marginLeft";
	public static final String TAG_TOKEN = "token";
	public static final String TAG_PAYTYPE = "payType";
	public static final String TAG_PRMCODE = "prmCode";
	public static final String TAG_MONEY = "money";
	public static final String TAG_APPID = "appId";
	public static final String TAG_AMOUNT = "amount";
	public static final String TAG_DEVICE_INFO = "deviceinfo";
	/**
	 * Holds a boolean for MSG_GET_SMS_IDENTIFY_INFO: true registers the SMS listener and false
	 * unregisters it.
	 */
	public static final String TAG_SMS_IDENTIFY = "smsIdentity";
	/**
	 * Has the same value as TAG_CALLBACK, so both constants name one Bundle entry, and an id
	 * stored under either is read by the other.
	 */
	public static final String TAG_CALL_BACK = "callback";
	public static final String TAG_ISACTIVITY = "isactivity";
}
