/*
 * Main game activity built on the Cocos2d-x activity. It loads the native game library, publishes
 * itself and a handler through JJUtil's static setters, and sets up the local database and push
 * startup only on Android below 6.0 or once a stored flag records that all permissions were
 * granted. Launcher and lianyun data are read from the intent in onCreate, and launcher data again
 * on each resume after onNewIntent has replaced the stored intent. Permission results are routed
 * to JJPermissionManager.
 */
package cn.jj.base;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import cn.jj.base.jjbox.JJBoxUtil;
import cn.jj.base.lianyun.JJLianYunUtil;
import cn.jj.base.log.JJLog;
import cn.jj.base.permission.JJPermissionManager;
import cn.jj.base.permission.JJPermissionRequestInterface;
import cn.jj.base.provider.ContentProviderManager;
import cn.jj.base.pushservice.BootReceiverMsg;
import cn.jj.base.share.ShareBridge;
import cn.jj.base.util.JJUtil;
import cn.jj.module.ModuleManager;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class JJActivity extends Cocos2dxActivity {
    private static final String TAG = "JJActivity";
    static {
        // Runs once when the class loads, so the library is loaded before any onCreate and before
        // super.onCreate runs.
        System.loadLibrary("game");
    }

    /**
     * Created in onCreate and shared through JJUtil.setHandler; it is null until then.
     */
    private JJActivityHandler mHandler = null; 
    
    /**
     * Public, so code outside this class can replace it directly without going through the setter.
     */
    public JJPermissionRequestInterface permissionRequestCallback;
    
    public void setRequestPermissionsResultCallback(
    		JJPermissionRequestInterface callback) {
    	permissionRequestCallback = callback;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        JJLog.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // Both static references are set here and cleared in onDestroy only if they still point at
        // this instance.
        mHandler = new JJActivityHandler(this);
        JJUtil.setActivity(this);
        JJUtil.setHandler(mHandler);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        // 6.0以下或已获取全部权限时初始化数据库
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Cocos2dxHelper.getBoolForKey("app_get_all_permission_state", false)){
			// The flag is a Cocos2d-x stored boolean that defaults to false, so on 6.0 and later
			// the database stays uninitialized until that key is written as true.
			JJLog.i(TAG, "init database");
			ContentProviderManager.setContext(JJActivity.this);
	        ContentProviderManager.getInstance().initContentData();
		}
		
        ShareBridge.setContext(this); 
        // The same check starts the push side: its receiver and one push cycle.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Cocos2dxHelper.getBoolForKey("app_get_all_permission_state", false)){
        	JJLog.i(TAG, "checkservice");
        	BootReceiverMsg.start(this);
        }
        
        // 连云接口
        JJLianYunUtil.checkLauncherMode(this, getIntent());
        JJBoxUtil.initLauncherInfo(this, getIntent());
        // Changes flags only on the stored Intent object; it does not alter how this running
        // instance was launched.
        getIntent().setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        
    }
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String mLaunchArgs = intent.getStringExtra("extra_jj_game");
		JJLog.i(TAG, "onNewIntent " + mLaunchArgs);
		// Replaces the stored intent so that getIntent in onResume reads the new extras instead of
		// the original launch ones.
		setIntent(intent);
	}
	
    @Override
    protected void onResume() {
    	JJLog.i(TAG, "onResume");
    	ModuleManager.getInstance().register(this);
        
        String mLaunchArgs = getIntent().getStringExtra("extra_jj_game");
        JJLog.i(TAG, " onResume++ "+mLaunchArgs);
        
        // 启动器接口
        JJBoxUtil.initLauncherInfo(this, getIntent());
        
        super.onResume();
        // Broadcasts the cancel action on every resume, after super.onResume.
        sendCancelNotificationMsg(JJActivity.this);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
    @Override
    protected void onPause() {
    	JJLog.i(TAG, "onPause");
        super.onPause();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    
    @Override
    protected void onDestroy() {
        JJLog.i(TAG, "onDestroy");
        // Cleared only when it still points at this instance, so a newer JJActivity that has
        // already registered itself is left in place.
        if (JJUtil.getActivity() == this) {
            JJUtil.setActivity(null);
        }
        if (JJUtil.getHandler() == mHandler) {
            JJUtil.setHandler(null);
        }
        super.onDestroy();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public void onBackPressed() {
        // super is not called, so the back key does not finish the activity; only a log line is
        // written.
        Log.i(TAG, "onBackPressed");
    }

    @Override
    protected void onUserLeaveHint() {
    	JJLog.i(TAG, "onUserLeaveHint");
        super.onUserLeaveHint();
    }
    
    public JJActivityHandler getHandler() {
        return mHandler;
    }
    
    private void sendCancelNotificationMsg(Context context){

        // Implicit broadcast carrying only the action string, so any receiver registered for that
        // action gets it.
        Intent intentaction = new Intent();
        intentaction.setAction("pushmsg.cancelNotification"); 
        context.sendBroadcast(intentaction);
        
    }
    
    /**
     *控制消息公告的显示 
     *  
     * @param context
     */
    private void sendDisplayNotificationMsg(Context context){
    	Intent intentaction = new Intent();
    	intentaction.setAction("pushmsg.displayNotification"); 
    	context.sendBroadcast(intentaction);
    	
    }
    
    /**
     * 统一使用JJPermissionManager处理权限请求结果
     */
    @Override
	public void onRequestPermissionsResult(final int requestCode,
			String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		JJLog.i(TAG, "onRequestPermissionsResult requestCode=" + requestCode);
		// Every result, whatever its requestCode, goes to JJPermissionManager after the framework
		// call.
		JJPermissionManager.doByPermissionRequestResult(requestCode, permissions, grantResults);
	}

}
