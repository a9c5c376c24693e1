/*
 * Static bridge that gives callers one class for device, network, web view, alarm, login storage,
 * plugin, share, permission and launcher helpers, and keeps no state of its own. Most methods
 * forward their arguments unchanged to a single static helper and return its result, so threading,
 * validation and failure handling live in those helpers. Integer parameters named handler or
 * callback are opaque handles passed straight through, and this class never invokes them. A few
 * methods do more: the alarm setters save a local record before scheduling, the crash-report
 * setters write static fields on CrashHandler, and life-cycle listener registration is posted to
 * the main thread.
 */
package cn.jj.base;

import cn.jj.base.alarm.MatchAlarmReceiver;
import cn.jj.base.feedback.FeedbackUtil;
import cn.jj.base.lianyun.JJLianYunUtil;
import cn.jj.base.log.CrashHandler;
import cn.jj.base.permission.JJPermissionManager;
import cn.jj.base.provider.ContentProviderManager;
import cn.jj.base.pushservice.JJMsgManager;
import cn.jj.base.share.ShareBridge;
import cn.jj.base.util.DeviceUtil;
import cn.jj.base.util.JJFunctionUtil;
import cn.jj.base.util.JJNotificationManager;
import cn.jj.base.util.JJUtil;
import cn.jj.base.util.NetworkUtil;
import cn.jj.base.util.StringSize;
import cn.jj.base.web.WebUtil;
import cn.jj.plugin.PluginManager;
import cn.jj.plugin.PluginManagerEx;

public class AndroidInterface {
    /**
     * 返回本接口的版本号
     */
    public static int getVersion()
    {
    	// Fixed literal unrelated to the installed package; getClientVersion and getVersionName
    	// report the app's own version instead.
    	return 12;
    }
    
    public static void setLuaMainLoopCB(int handler) {
        // Nothing is kept in this class; the handle goes to JJApplication as is.
        JJApplication.setLuaMainLoopCB(handler);
    }

    public static void registerLuaLogReport(int handler) {
    	// Assigns the static field directly with no check, so each call overwrites the previous
    	// handle and all CrashHandler code in the process sees the same value.
    	CrashHandler.m_LuaLogReportFunc = handler;
    }
    public static void registerLuaLogReportPackageId(int pkgId) {
    	// Same direct overwrite as above, here into CrashHandler's game id field.
    	CrashHandler.m_nGameId = pkgId;
    }
    public static void registerLuaLogReportNickname(String nickname) {
    	// Overwrites the nickname field; a null argument is stored as given, since nothing here
    	// checks it.
    	CrashHandler.m_strNickname = nickname;
    }

    public static String getScreenSize() {
        return DeviceUtil.getScreenSize();
    }
    public static String getDeviceModel() {
        return DeviceUtil.getDeviceModel();
    }
    public static String getDeviceProduct() {
        return DeviceUtil.getDeviceProduct();
    }
    public static String getSysVersion() {
        return DeviceUtil.getSysVersion();
    }
    
    public static int getSysSDKVersion() {
        return DeviceUtil.getSysSDKVersion();
    }
    
    public static String getMacAddress() {
        // getRealMacAddress below is a separate DeviceUtil method, and this class does not relate
        // the two values.
        return DeviceUtil.getMacAddress();
    }
    /** 获取真实MAC地址 */
    public static String getRealMacAddress() {
        return DeviceUtil.getRealMacAddress();
    }
    public static String getIMEI() {
        return DeviceUtil.getIMEI();
    }
    /** 返回真实IMEI编码 */
    public static String getRealIMEI() {
        return DeviceUtil.getRealIMEI();
    }
    public static String getIMSI() {
        return DeviceUtil.getIMSI();
    }
    public static String getICCID() {
        return DeviceUtil.getICCID();
    }
    public static String getProcessor() {
        return DeviceUtil.getProcessor();
    }
    public static String getExternalStoragePath() {
    	return DeviceUtil.getExternalStoragePath();
    }
    public static String getExternalStorageDirectory() {
    	return DeviceUtil.getExternalStorageDirectory();
    }
    public static int getClientVersion() {
        return DeviceUtil.getClientVersion();
    }
    public static String getVersionName() {
        return DeviceUtil.getVersionName();
    }
    public static int getPackageVersion(String _packageName) {
        // Takes a package name instead of using this app's own, and returns DeviceUtil's int
        // unchanged.
        return DeviceUtil.getPackageVersion(_packageName);
    }
    public static String getPackageName() {
        return DeviceUtil.getPackageName();
    }
    // 获取安装包的编译时间
    public static String getApkBuildTime() {
        return DeviceUtil.getApkBuildTime();
    }
    public static void requestLandScape() {
        DeviceUtil.requestLandScape();
    }
    public static void requestPortrait() {
        DeviceUtil.requestPortrait();
    }
    public static boolean isPortrait() {
        return DeviceUtil.isPortrait();
    }
    public static void requestSensorLandScape() {
        DeviceUtil.requestSensorLandScape();
    }

    public static void keepScreenOn(boolean _keep) {
        // One method serves both directions: true asks DeviceUtil to keep the screen on, and false
        // passes the opposite request.
        DeviceUtil.keepScreenOn(_keep);
    }

    public static String getStorageSize() {
        return DeviceUtil.getStorageSize();
    }
    public static void registerBatteryReceiver(int batteryForLuaCallBack)
    {
        // The handle is given only on registration; unRegisterBatteryReceiver takes no handle, so
        // it cannot pick one registration out of several.
        DeviceUtil.registerBatteryReceiver(batteryForLuaCallBack);
    }
    
    public static void unRegisterBatteryReceiver()
    {
        DeviceUtil.unRegisterBatteryReceiver();
    }
    
    public static String getMaxMemory()
    {
        return DeviceUtil.getMaxMemory();
    }
    public static float getAvailableMemory()
    {
        // Returns a float while getMaxMemory returns a String, so callers must read the two
        // results differently.
        return DeviceUtil.getAvailableMemory();
    }

    public static void vibrate(String patternStr, int nRepeats) {
        // The pattern arrives as one string and the repeat count as an int; DeviceUtil parses and
        // applies both.
        DeviceUtil.vibrate(patternStr, nRepeats);
    }

    public static void cancelVibrate() {
        DeviceUtil.cancelVibrate();
    }

    public static int getLightness() {
        return DeviceUtil.getLightness();
    }

    public static void setLightness(int lightness) {
        DeviceUtil.setLightness(lightness);
    }

    public static boolean isAutoBrightness() {
        return DeviceUtil.isAutoBrightness();
    }

    public static void stopAutoBrightness() {
        DeviceUtil.stopAutoBrightness();
    }

    public static void startAutoBrightness() {
        DeviceUtil.startAutoBrightness();
    }

    public static String getDcimPath() {
        return DeviceUtil.getDcimPath();
    }

    public static void updateDcimFile(String filePath) {
    	DeviceUtil.updateDcimFile(filePath);
    }

    public static void callNetworkSetting() {
        NetworkUtil.callNetworkSetting();
    }

    public static int getNetworkType() {
    	return NetworkUtil.getNetworkType();
    }

    public static String getConnectTypeName() {
        return NetworkUtil.getConnectTypeName();
    }

    public static String getOperator() {
        return NetworkUtil.getOperator();
    }

    public static void registerConnectivity(int connectForLuaCallback) {
        // Same pairing as the battery receiver: the handle is supplied on registration and the
        // unregister call takes none.
        NetworkUtil.registerConnectivity(connectForLuaCallback);
    }

    public static void unRegisterConnectivity() {
    	NetworkUtil.unRegisterConnectivity();
    }

    public static String getWifiNetworkInfo() {
        return NetworkUtil.getWifiNetworkInfo();
    }

    public static String getLocalIPAddress() {
        return NetworkUtil.getLocalIPAddress();
    }
    
/**webview接口 begin  */
    public static void showWebActivity(String params, int nCallBack)
    {
    	// Each web view method hands its strings or handle to WebUtil; the cookie state read by
    	// isGetCookie and set by resetCookie lives behind WebUtil, not in this class.
    	WebUtil.showWebActivity(params, nCallBack);
    }
    
    public static void closeWebActivity()
    {
    	WebUtil.closeWebActivity();
    }
    
    public static void startLoginWebAndLoadWeb(String getCookieUrl, String ssoUrl)
    {
    	WebUtil.startLoginWebAndLoadWeb(getCookieUrl, ssoUrl);
    }
    
    public static void getCookieForWebView(String getCookieURL)
    {
    	WebUtil.getCookieForWebView(getCookieURL);
    }
    
    public static boolean isGetCookie()
    {
    	return WebUtil.isGetCookie();
    }
    
    public static void resetCookie(boolean state)
    {
    	WebUtil.resetCookie(state);
    }
    
    public static void notifyWebViewNoInterface(String params)
    {
    	WebUtil.notifyWebViewNoInterface(params);
    	
    }
    
    public static void notifyWebViewToken(String params){
    	WebUtil.notifyWebViewToken(params);
    }
    
    public static void notifyWebViewInfo(String params){
    	WebUtil.notifyWebViewInfo(params);
    }
/**webview接口 end  */
    
    /**设置系统定时器*/
    public static void setAlarmClock(int packageId,int userId,String gameName,String matchName,int type,
    		int configTime,int lunchAppTime ,int alarmIndex) {
    	//保存JJMsg到本地
    	JJMsgManager.saveAlarmToLocal(packageId, userId, gameName, matchName, type, configTime, lunchAppTime, alarmIndex);
    	//设置系统定时
    	MatchAlarmReceiver.setAlarmClock(packageId, userId, gameName, matchName, type, configTime, lunchAppTime, alarmIndex);
    }
    /**
     * Overload taking the launch time as text. Integer.parseInt runs first, so a null or
     * non-numeric value such as "12a" throws NumberFormatException before anything is saved or
     * scheduled. For "1800" the local record gets the int 1800, while MatchAlarmReceiver receives
     * the original string "1800" through its String overload.
     */
    public static void setAlarmClock(int packageId,int userId,String gameName,String matchName,int type,
    		int configTime,String lunchAppTime ,int alarmIndex) {
    	//保存JJMsg到本地
    	int lunchTime = Integer.parseInt(lunchAppTime);
    	// The local save runs before scheduling, as in the int overload; if the save throws, no
    	// system alarm is set.
    	JJMsgManager.saveAlarmToLocal(packageId, userId, gameName, matchName, type, configTime, lunchTime, alarmIndex);
    	//设置系统定时
    	MatchAlarmReceiver.setAlarmClock(packageId, userId, gameName, matchName, type, configTime, lunchAppTime, alarmIndex);
    }
    /**取消系统定时器*/
    public static void cancelAlarmClock(){
    	
    	//删除本地JJMsg消息
    	JJMsgManager.removeLocalAlaram();
    	
    	// Local records are removed first, then the system alarm is cancelled with the static
    	// context in JJUtil.sContext rather than an activity.
    	MatchAlarmReceiver.cancelAlarmClock(JJUtil.sContext);
    }
    
    /**用户相关接口 */
    /**
     * 从数据库中将本地数据取出
     * @param key
     * @return
     */
    public static String GetLocalData(String key){
    	// Reads through the ContentProviderManager singleton; JJActivity calls initContentData on
    	// it only under its permission check, so this method may run before that call has been
    	// made.
    	return ContentProviderManager.getInstance().queryLocalData(key);
    }
    /**
     * 将登陆数据存入数据库
     * @param name
     * @param password
     * @param timestamp
     */
    public static void saveLoginData(String name,String password,int timestamp){
    	// The int timestamp is stored as its decimal text, so 42 becomes "42"; deleteLoginData
    	// converts its timestamp the same way.
    	ContentProviderManager.getInstance().saveLoginData(name,password,String.valueOf(timestamp));
    }
    /**
     * 删除
     * @param name
     * @param timestamp
     */
    public static void deleteLoginData(String name,int timestamp){
    	ContentProviderManager.getInstance().deleteLoginData(name,String.valueOf(timestamp));
    }
    /**
     * 将登陆数据存入总表，方便取出到lua中插入到玩家角色表中
     * @param logindata
     * @param lastlogintype
     * @param timestamp
     */
    public static void saveLoginDataToAllData(String logindata,String lastlogintype,int timestamp){
    	// Same int-to-text conversion of the timestamp as saveLoginData.
    	ContentProviderManager.getInstance().saveLoginDataToAllData(logindata,lastlogintype,String.valueOf(timestamp));
    }
    /**
     * 如果isLast 是 true 则传出的是lastlogin 的 name ,orther 传的是该name 下的accout 和password
     * 如果isLast 是 false 则传出的是accout 和password
     * @param isLast
     * @return
     */
    public static String getLoginData(boolean isLast){
    	return ContentProviderManager.getInstance().getLoginHistory(isLast);
    }
    public static String getLoginDataFromAllData(){
    	return ContentProviderManager.getInstance().getLoginHistoryFormTableAllData();
    }
    /**用户相关接口end */
    /** 如果调用了第三方的Activity，第三方Activity会返回MainActivity，需要关闭用 */
    public static void finishThirdActivity() {
        JJUtil.finishThirdActivity();
    }

    public static void installApk(String apkPath) {
        JJUtil.installApk(apkPath);
    }

    public static void unInstallGame(String packageName) {
        JJUtil.unInstallGame(packageName);
    }

    public static void execCmd(String command) {
        // The command string is handed to JJUtil unchanged, with no checking in this method.
        JJUtil.execCmd(command);     
    }

    public static void exitApp() {
        // The no-argument form and the boolean form call separate JJUtil methods, so each one's
        // behavior is defined there.
        JJUtil.exitApp();
    }
    
    public static void exitApp(boolean istrue) {
        JJUtil.exitApp(istrue);
    }

    public static void finishMainActivity() {
        JJUtil.finishMainActivity();
    }

    public static boolean gameExist(String packageName) {
        return JJUtil.gameExist(packageName);
    }
            
    public static void enterGame(String packageName, String launchPath, String param) {
        JJUtil.enterGame(packageName, launchPath, param);
    }

    public static void openSystemBrowser(String url) {
        JJUtil.openSystemBrowser(url);
    }
    
    public static void getCookieAndTodo(String tag, int refreshBackBtn, String todo, int appId, String param)
    {
        // Sits among the app helpers but forwards to WebUtil, like the web view methods above.
        WebUtil.getCookieAndTodo(tag, refreshBackBtn, todo, appId, param);
    }
    
    public static boolean getInstalledGameLocation(String packageName) {
        return JJUtil.getInstalledGameLocation(packageName);
    }
    
    public static void computeInstalledGamesSize(String packageNames, int luaCallback) {
        // Results come back through the handle, while getInstalledGameSize returns a String at
        // once for one package; the format of the combined packageNames string is up to JJUtil.
        JJUtil.computeInstalledGamesSize(packageNames, luaCallback);
    }
    public static String getInstalledGameSize(String packageName) {
        return JJUtil.getInstalledGameSize(packageName);
    }
    public static void setNotification(int notifyType, String notifyTitle, 
          String notifyText) {
        JJNotificationManager.notification(notifyType, notifyTitle, notifyText);
    } 
    public static void cancelNotification() {
         // Takes no id or type, so it is not tied to the notifyType passed to setNotification.
         JJNotificationManager.cancelNotification();
    }
    
    public static boolean isAppBackground() {
        return JJUtil.isAppBackground();
    }
    
    public static String getPromoterSubCid() {
        return JJUtil.getPromoterSubCid();
    }
    
    public static void startAPKActivity(String name, String data) {
        JJUtil.startAPKActivity(name, data);
    }
    
    public static void registerSensor(boolean a_bRegister, int a_nSensorType, int a_nSensorDelay, int luaCallback) {        
    	// One method both registers and unregisters: the boolean chooses which, and the sensor
    	// type, delay and handle travel with either choice.
    	JJUtil.registerSensor(a_bRegister, a_nSensorType, a_nSensorDelay, luaCallback);
    }
    
    public static void registerGPSListener(boolean a_bRegister, int luaHandler) {
    	// Same single-method pattern as registerSensor, with the boolean choosing register or
    	// unregister.
    	JJUtil.registerGPSListener(a_bRegister, luaHandler);
    }
    
    /** 通过百度获取定位 */
    public static void getBaiduLocationInfo(int luaHandler) {
    	JJUtil.getBaiduLocationInfo(luaHandler);
    }
    
    /** 获取系统自带的短信验证码 */
    public static void registerSMSIdentityListener(boolean a_bRegister, int luaHandler) {
    	// Same boolean register/unregister pattern as the sensor and GPS methods.
    	JJUtil.registerSMSIdentityListener(a_bRegister, luaHandler);
    }
    
    /** 设置在触屏时是否重新刷新画面 */
    public static void setRenderAfterTouch(boolean a_bRenderAfterTouch) {
    	JJUtil.setRenderAfterTouch(a_bRenderAfterTouch);
    }
    public static void setFrameTick(int _nFrameRate) {
    	// The frame rate goes to JJUtil unchanged; zero or negative values are not checked here.
    	JJUtil.setFrameTick(_nFrameRate);
    }
    
    /** 根据内容生成二维码图片 */
    public static String getQRCodeImage(String content, int logoTag) {
    	return JJUtil.getQRCodeImage(content, logoTag);
    }
    
    /** 取运行apk绑定的参数 */
    public static String getRunApkParams() {
    	return JJUtil.getRunApkParams();
    }


    public static boolean classExist(String className) {
        return JJFunctionUtil.classExist(className);
    }
    
    /** 字符串大小计算 */
    public static String getStringConstrainedSize(String textStr, String fontName,
            int fontSize, int constrainedSizeWidth, int constrainedSizeHeight) {
    	// All five measuring inputs pass straight to StringSize, and the result comes back as a
    	// String rather than as separate numbers.
    	return StringSize.getStringConstrainedSize(textStr, fontName, fontSize, constrainedSizeWidth, constrainedSizeHeight);
    }
    
    public static void call(String phoneNumber) {
        JJUtil.call(phoneNumber);
    }
    
    public static void startShowShare(String a_strJson, final int _luaCallBack) {
    	 // The final modifier on the handle has no effect here, because no inner class captures
    	 // it.
    	 ShareBridge.startShowShare(a_strJson, _luaCallBack);
    }
    
    public static void startSingleShare(String a_strJson, final int _luaCallBack) {
    	 ShareBridge.startSingleShare(a_strJson, _luaCallBack);
    }
    public static void setShareGameUrl(String _url) {
    	 ShareBridge.setShareGameUrl(_url);
    }
    public static void directFinish(){
    	ShareBridge.directFinish();
    }
    
    public static void stopSDK(){
    	ShareBridge.stopSDK();
    }
    
    //获取apkplug 框架版本号
    public static int getPluginFrameVersion() {
    	// The two version getters are distinct PluginManager calls, one for each plugin framework.
    	return PluginManager.getVersion();
    }
    
    //获取jjplugin 框架版本号
    public static int getJJPluginVersion() {
    	return PluginManager.getJJPluginVersion();
    }
    
    /** 实现从assets里copy插件文件 */
    @Deprecated
    public static void copyAssetPlugin(String pluginName, int luaHandle) {
        // The deprecated methods still forward to PluginManager; the annotation only makes Java
        // callers receive a deprecation warning.
        PluginManager.copyAssetPlugin(pluginName, luaHandle);
    }

    /** 实现从本地路径copy插件文件 */
    @Deprecated
    public static boolean copyPlugin(String pluginName, String srcPath) {
        return PluginManager.copyPlugin(pluginName, srcPath);
    }
    
    /*
     * 加载插件包
     */
    @Deprecated
    public static boolean loadJJPlugin(String path, int luaHandle){
    	return PluginManager.loadJJPlugin(path, luaHandle);
    }
    
    /*
     * 卸载插件
     */
    public static boolean unloadJJPlugin(String packageName, String pluginName){
    	return PluginManager.unloadJJPlugin(packageName, pluginName);
    }
    
    /*
     * 异步加载插件包，lua可设置对应的callback
     */    
    @Deprecated
    public static void loadJJPluginAsync(String path, int luaHandle, int resultCallback) {
    	PluginManager.loadJJPluginAsync(path, luaHandle, resultCallback);
    }

    @Deprecated
    public static void startPlugin(String packageName, String pluginName, String path, int luaHandle, String data) {
        PluginManager.startPlugin(packageName, pluginName, path, luaHandle, data);
    }
    
    @Deprecated
	public static String callPluginStaticMethod(String packageName, String className, String methodName) {
		// Calls the same PluginManager method as the four-argument overload with a null bundle, so
		// the two give the same result for that case.
		return PluginManager.callStaticMethod(packageName, className, methodName, null);
	}
	
    @Deprecated
	public static String callPluginStaticMethod(String packageName, String className,
			String methodName, String bundle) {
		return PluginManager.callStaticMethod(packageName, className, methodName, bundle);
	}

    public static int getPluginVersion(String filePath) {
        return PluginManager.getPluginVersion(filePath);
    }
    
    public static String getPluginPackageName(String filePath) {
        return PluginManager.getPluginPackageName(filePath);
    }
    
    /**
     * @param data为启动插件需要传过去的信息
     * */
    public static void startJJPluginToMain(String packageName, String pluginName, String data)
    {
    	PluginManagerEx.startJJPluginToMain(packageName,pluginName,data);
    }
    
    public static void initPluginHandler(int mainCBLuaHandler)
    {
    	PluginManagerEx.initPluginHandler(mainCBLuaHandler);
    }
    
    public static String handleJJPlugin(String className, String interfaceName, String methodName, int msgType, String msg)
    {
    	// Returns PluginManagerEx's String result directly; msgType and msg are passed unchanged.
    	return PluginManagerEx.handleJJPlugin(className, interfaceName, methodName, msgType, msg);
    }

    /**
     * 检查权限
     * @param permission
     * @param requestCode 区分传过去的callback的标志
     * @param callback
     * @return
     */
    public static boolean checkPermission(String permission, int requestCode, int callback)
    {
    	// This overload checks through PluginManager with a request code and handle, while the
    	// one-argument checkPermission below uses JJPermissionManager, so the two take different
    	// paths.
    	return PluginManager.checkPermission(permission, requestCode, callback);
    }
    
    /** 启动业务层对应的程序， data为传过去的参数 */
    public static void startApkPlug(String packageName, String data) {
    	PluginManager.startApkPlug(packageName, data);
    }
    
    public static void startBundle(int _bundleId) {
    	PluginManager.startBundle(_bundleId);
    }
    
    public static void registerOsgiService(String name, String value, int luaFunc) {
    	PluginManager.registerOsgiService(name, value, luaFunc);
    }
    
    public static void updateApkPlug(String path) {
    	PluginManager.updateApkPlug(path);
    }
    /** 加载apkplug，path为插件文件路径 */
    public static void loadApkPlug(String path, int _callbackLua) {
    	PluginManager.loadApkPlug(path, _callbackLua);
    }
    
    /** msg里用json字符串传参，结果会传回lua里 */
    public static void callApkPlugMethod(String msg) {
    	PluginManager.callApkPlugMethod(msg);
    }
    
    /** 是否支持插件框架 */
    public static boolean supportApkplug() {
    	return PluginManager.supportApkplug();
    }
    
    /** 连云模式下设置返回结果 */
    public static void setResult(int resultCode, String data) {
    	JJLianYunUtil.setResult(resultCode, data);
    }
    
    /** 连云获取Intent中传过来的LaunchData */
    public static String getLaunchData() {
    	// Launch data and launch action each have a matching reset method in JJLianYunUtil, shown
    	// just below their getters.
    	return JJLianYunUtil.getLaunchData();
    }
    public static void resetLaunchData() {
    	JJLianYunUtil.resetLaunchData();
    }
    
    /** jj连云:获取传递过来的Scheme */
    public static String getLaunchAction() {
    	return JJLianYunUtil.getLaunchAction();
    }
    public static void resetLaunchAction() {
    	JJLianYunUtil.resetLaunchAction();
    }
    
    /** 注册生命周期监听,为了使lua回调的代码也在主线程进行,将方法的调用放入了runOnMainThread中 */
    public static void registerAppLifeListener(final boolean flag, final int callback) {
    	// Posting means this method returns before the listener is registered; flag and callback
    	// are final so the anonymous Runnable can capture them.
    	JJUtil.runOnMainThread(new Runnable(){
    		public void run() {
    			JJUtil.registerAppLifeListener(flag, callback);
    		}
    	});
    }
    
    /** 检查单一permission:permissionName是想要检查的权限 */
    public static boolean checkPermission(String permissionName) {
    	// Uses whatever activity JJUtil.sActivity holds at call time, and passes null and false as
    	// the remaining arguments.
    	return JJPermissionManager.checkPermission(JJUtil.sActivity, permissionName, null, false);
    }
    /** 请求单一permission:permissionName是想要请求的权限 */
    public static boolean askPermission(String permissionName, int luaHandler) {
    	// The request goes out with the handle, and the returned boolean comes from
    	// JJPermissionManager as is.
    	return JJPermissionManager.askPermission(JJUtil.sActivity, permissionName, luaHandler);
    }
    /** 请求全部permission */
    public static boolean askAllPermission(int luaHandler) {
    	// Unlike the single-permission calls, no activity is passed here.
    	return JJPermissionManager.askAllPermission(luaHandler);
    }
    /**设置time和sign*/
    public static void resetTimeStamp(String time ,String sign){
    	 WebUtil.resetTimeStamp(time, sign);
    }
    
    /**带time和sign打开新的web页面*/
    public static void openNewWebActivity(String time ,String sign,String url,String title){
    	 // Takes time and sign again alongside the URL and title, rather than reading what
    	 // resetTimeStamp was given.
    	 WebUtil.openNewWebActivity(time, sign ,url ,title);
    }
    
    /**上传图片到服务器 */
    public static void uploadImg(String filePath){
    	WebUtil.uploadImg(filePath);
    }
    public static void startFeedbackFunction(String feedbackParams, int callback){
    	// The parameter string and the handle go to FeedbackUtil unchanged.
    	FeedbackUtil.startFeedbackFunction(feedbackParams,callback);
    }

}
