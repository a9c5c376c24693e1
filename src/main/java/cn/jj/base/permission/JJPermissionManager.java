/*
 * Requests and checks Android runtime permissions on API 23 and up and reports each outcome
 * through a JJPermissionResponseInterface callback. A request stores its callback in a static map
 * under a fresh code from a shared counter and passes that code to
 * ActivityCompat.requestPermissions; doByPermissionRequestResult must later receive that same code
 * with the system's results to find, call and drop the callback. When nothing needs requesting,
 * the callback is called at once on the caller's thread. The Lua variants wrap a callback that
 * forwards the outcome to JJUtil.RefreshByGL with the given Lua handle, while the checkPermission
 * methods answer immediately and never request.
 */
package cn.jj.base.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import cn.jj.base.log.JJLog;
import cn.jj.base.provider.ContentProviderManager;
import cn.jj.base.util.DeviceUtil;
import cn.jj.base.util.JJUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * android 6.0新增权限相关管理接口，负责用户交互处理
 */
public class JJPermissionManager {
    private static final String TAG = "JJPermissionManager";
    private static JJPermissionResponseInterface permissionResponseCallback = null;
    /**
     * Pending callbacks keyed by request code; an entry is added when a request is sent with a
     * callback and removed once doByPermissionRequestResult delivers its result.
     */
    private static Map<Integer,JJPermissionResponseInterface> cbs = new HashMap<Integer,JJPermissionResponseInterface>();
    /**
     * Incremented before each request, so within a process run each request gets a new code,
     * starting at 1.
     */
    private static int requestCode = 0;
    //Android原始权限集合定义
    private static String[] jjPermissions = new String[]{
            "android.permission.MOUNT_UNMOUNT_FILESYSTEMS",
            "android.permission.SEND_SMS",
            "android.permission.READ_SMS",
            "android.permission.WRITE_SMS",
            "android.permission.INTERNET",
            "android.permission.ACCESS_NETWORK_STATE",
            "android.permission.ACCESS_WIFI_STATE",
            "android.permission.READ_PHONE_STATE",
            "android.permission.VIBRATE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WAKE_LOCK",
            "android.permission.DISABLE_KEYGUARD",
            "android.permission.BATTERY_STATS",
            "android.permission.BROADCAST_STICKY",
            "android.permission.RECORD_AUDIO",
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.GET_TASKS",
            "android.permission.READ_LOGS",
            "android.permission.WRITE_SETTINGS",
            "android.permission.MODIFY_AUDIO_SETTINGS",
            "android.permission.SYSTEM_ALERT_WINDOW",
            "android.permission.SYSTEM_OVERLAY_WINDOW",
            "android.permission.CHANGE_WIFI_STATE",
            "android.permission.MANAGE_ACCOUNTS",
            "android.permission.GET_ACCOUNTS",
            "android.permission.GET_PACKAGE_SIZE",
            "android.permission.CALL_PHONE",
            "android.permission.READ_CONTACTS",
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.RECEIVE_BOOT_COMPLETED",
            "android.permission.ACCESS_MOCK_LOCATION",
            "android.permission.RECEIVE_SMS",
    };

    /**
     * 供lua层判断使用，申请所有权限的接口，如果权限都有，直接返回true,否则申请权限
     * @return true代表所有权限均有，false,代表有部分权限没有，开始申请
     */
    public static boolean askAllPermission(final int luaCB){
        // On API 23 and up the wrapped callback runs either at once, when nothing needs
        // requesting, or later from doByPermissionRequestResult; in both cases it sets up the
        // content provider data and then signals luaCB with an empty string, whatever grant is.
        // Below API 23 luaCB is not called here and true is returned.
        boolean isGrant = true;
        //6.0以上系统新加权限判断处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            JJLog.i(TAG,"askPermissionForLua IN !!");
            isGrant = askAllPermission(new JJPermissionResponseInterface(){
                @Override
                public void doByPermissionCheck(boolean grant) {
                    JJLog.i(TAG,"askPermissionForLua grant = " + grant);
                    //初始化内容提供者数据，请在获取权限结果的回调接口中调用此方法
                    ContentProviderManager.setContext(JJUtil.sActivity);
                    ContentProviderManager.getInstance().initContentData();
                    JJUtil.RefreshByGL(luaCB, "");
                }
            });

        } else {
            //6.0以下系统,不需要申请权限
            JJLog.i(TAG,"askAllPermission target version is low, not need ask permission !!");
        }
        return isGrant;
    }

    /**
     * 申请所有权限的接口，如果权限都有，直接返回true,否则申请权限
     * @return true代表所有权限均有，false,代表有部分权限没有，开始申请
     */
    public static boolean askAllPermission(JJPermissionResponseInterface callback){
        boolean isGrant = true;
        //6.0以上系统新加权限判断处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            JJLog.i(TAG,"askAllPermission IN !!");
            // Ungranted runtime permissions are packed at the front of temppermissions and counted
            // in checks, then copied into an array of exactly checks entries: if three entries are
            // missing, askPermissions holds just those three.
            int len = jjPermissions.length;
            String[] temppermissions = new String[len];
            int checks = 0;
            for(int index = 0;index<len;index++){
                boolean isCheck = false;
                // A permission that no request can grant counts as checked.
                if(ContextCompat.checkSelfPermission(JJUtil.sActivity, jjPermissions[index]) == PackageManager.PERMISSION_GRANTED
                        || !isRuntimePermission(jjPermissions[index]))
                {
                    isCheck = true;
                }
                JJLog.i(TAG,"askAllPermission " + jjPermissions[index]);
                if(!isCheck){
                    temppermissions[checks] = jjPermissions[index];
                    checks ++;
                }
            }
            JJLog.i(TAG,"askAllPermission checks=" + checks);
            if (checks > 0) {
                // The code is bumped before registering, so the stored callback and the system
                // request share the same code.
                requestCode ++;
                if(callback!=null){
                    //注册申请权限此对象回调
                    cbs.put(requestCode,callback);
                }
                // false means a request is pending and the callback comes later, not that a
                // permission was denied.
                isGrant = false;
                String[] askPermissions = new String[checks];
                for(int index = 0;index<checks;index++){
                    askPermissions[index] = temppermissions[index];
                }
                //显示向用户申请权限提示（弹框确认）
                ActivityCompat.requestPermissions(JJUtil.sActivity, askPermissions, requestCode);
            } else if (callback != null) {
                //直接回调，不需要申请权限流程了
                callback.doByPermissionCheck(true);
            }
            JJLog.i(TAG,"askAllPermission out !!");
        } else {
            //6.0以下系统,不需要申请权限
            JJLog.i(TAG,"target version is low, not need ask permission !!");
        }
        return isGrant;
    }

    /**
     * Only dangerous permissions are granted from a request. The others are granted at install or
     * never, and so is a name that the system does not know.
     */
    private static boolean isRuntimePermission(String permission) {
        try {
            PermissionInfo info = JJUtil.sActivity.getPackageManager().getPermissionInfo(permission, 0);
            // Masking with PROTECTION_MASK_BASE drops the flag bits, so a dangerous permission
            // that also carries flags still matches.
            return (info.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 供lua层判断使用，无权限则申请权限的接口
     * @param activity 当前activity对象
     * @param permissionName  申请的权限名称 例如申请READ_SMS权限 输入值为"android.permission.READ_SMS"
     * @return true代表有权限，false,代表没有权限，开始申请
     */
    public static boolean askPermission(final Activity activity,String permissionName,final int luaCB){
        // Below API 23 luaCB is not called and true is returned.
        boolean isGrant = true;
        //6.0以上系统新加权限判断处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            JJLog.i(TAG,"askPermissionForLua IN !!");
            isGrant = askPermission(activity,permissionName,new JJPermissionResponseInterface(){
                @Override
                public void doByPermissionCheck(boolean grant) {
                    JJLog.i(TAG,"askPermissionForLua grant = " + grant);
                    // %b prints the boolean, so Lua receives {"grant":"true"} or {"grant":"false"}
                    // as text.
                    String result = String.format("{\"grant\":\"%b\"}",grant);
                    JJUtil.RefreshByGL(luaCB, result);
                }
            });

        } else {
            //6.0以下系统,不需要申请权限
            JJLog.i(TAG,"askPermissionForLua target version is low, not need ask permission !!");
        }
        return isGrant;
    }

    /**
     * 无权限则申请权限的接口
     * @param activity 当前activity对象
     * @param permission  申请的权限名称 例如申请READ_SMS权限 输入值为Manifest.permission.READ_SMS
     * @return true代表有权限，false,代表没有权限，开始申请
     */
    public static boolean askPermission(Activity activity,String permission,JJPermissionResponseInterface callback){
        // A null activity or permission returns false without ever calling the callback.
        boolean isGrant = true;
        if (activity == null || permission == null ) {
            return false;
        }
        //6.0以上系统新加权限判断处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //1、判断应用是否有权限
            if(ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED)
            {
                isGrant = true;
            }else{
                isGrant = false;
            }
            JJLog.i(TAG,"checkSelfPermission isGrant = " + isGrant);
            // Each call sends its own request with its own code, even if one for the same
            // permission is still pending.
            if(!isGrant){
                requestCode ++;
                if(callback!=null){
                    //注册申请权限此对象回调
                    cbs.put(requestCode,callback);
                }				
                //申请权限
                //2、显示向用户申请权限提示（弹框确认）
                ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
            }else if(callback!=null){
                //直接回调，不需要申请权限流程了
                callback.doByPermissionCheck(true);
            }
        } else {
            //6.0以下系统,不需要申请权限
            if(callback!=null){
                //6.0以下默认都有此权限，即使没有也需要在mainifest中声明权限
                callback.doByPermissionCheck(true);
            }
        }
        // Below API 23 this stays true and the callback has already been told true.
        return isGrant;
    }

    /**
     * 检测是否持有某个权限,不需要申请后在回调流程，及时返回
     * @param context 当前context对象
     * @param permissionName  申请的权限名称 例如申请READ_SMS权限 输入值为"android.permission.READ_SMS"
     * @return true代表有权限，false,代表没有权限
     */
    public static boolean checkPermission(Context context,String permissionName){
        // Below API 23 this returns true without looking at permissionName or context, even when
        // either is null.
        boolean isGrant = true;
        //6.0以上系统新加权限判断处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            JJLog.i(TAG,"checkPermission:sdk>=23 permission=" + permissionName);
            if (permissionName == null ) {
                return false;
            }
            if(context==null){
                JJLog.i(TAG,"checkPermission:sdk>=23 context is NULL");
                isGrant = false;
            }else if(ContextCompat.checkSelfPermission(context, permissionName) == PackageManager.PERMISSION_GRANTED)
            {
                isGrant = true;
            }
            else{
                isGrant = false;
            }

        } else {
            //6.0以下系统,不需要申请权限
            JJLog.i(TAG,"checkPermission:sdk<23");
        }
        JJLog.i(TAG,"checkPermission Out isGrant = " + isGrant);
        return isGrant;
    }
    /**
     * 检测是否持有某个权限,不需要申请后在回调流程，及时返回
     * @param activity 当前activity对象
     * @param permission  申请的权限名称 例如申请READ_SMS权限 输入值为Manifest.permission.READ_SMS
     * @param showtoast true则在没有权限时弹Toast提示用户
     * @return true代表有权限，false,代表没有权限
     */
    public static boolean checkPermission(final Activity activity, String permission, final String permissionName, boolean showtoast){
        // permission is the name checked; permissionName is only the text shown in the toast.
        boolean isGrant = true;
        //6.0以上系统新加权限判断处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            JJLog.i(TAG,"checkPermission:sdk>=23 permission=" + permission);
            if (permission == null ) {
                return false;
            }
            // With no activity the check falls back to JJUtil.sActivity and never shows a toast;
            // with neither available, the result is false.
            if(activity==null){
                JJLog.i(TAG,"checkPermission:sdk>=23 activity is NULL JJUtil.sActivity="+JJUtil.sActivity);
                if(JJUtil.sActivity!=null)
                {
                    if(ContextCompat.checkSelfPermission(JJUtil.sActivity, permission) == PackageManager.PERMISSION_GRANTED)
                    {
                        isGrant = true;
                    }else{
                        isGrant = false;
                    }
                }else{
                    isGrant = false;
                }
            }else{
                JJLog.i(TAG,"checkPermission:sdk>=23 activity is ok");
                //1、判断应用是否有权限
                if(ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED)
                {
                    isGrant = true;
                }else{
                    isGrant = false;
                }
                if(!isGrant){
                    // This log line is written for every denial seen through a given activity,
                    // whether or not a toast follows.
                    JJLog.i(TAG,"当前没有"+permission+"的权限，请检查您的应用权限设置");
                    if(showtoast){
                        // runOnUiThread builds the toast on the UI thread whichever thread calls
                        // this.
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                String appName = DeviceUtil.getApplicationName();
                                Toast.makeText(activity, appName+"当前没有\"" + permissionName + "\"权限，请检查系统设置中是否已对本应用授权该权限", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        });


                    }
                }

            }

        } else {
            //6.0以下系统,不需要申请权限
            JJLog.i(TAG,"checkPermission:sdk<23");
        }
        JJLog.i(TAG,"checkPermission Out isGrant = " + isGrant);
        return isGrant;
    }

    /**
     * 对申请权限结果进行回调处理
     * @param requestCode	申请某个权限的请求码，该请求码由系统回调通知
     * @param permissions   权限列表
     * @param grantResults  权限申请结果列表
     */
    public static void doByPermissionRequestResult(int requestCode,String[] permissions,int[] grantResults){
        //6.0以上系统新加权限判断处理
        JJLog.i(TAG," doByPermissionRequestResult requestCode = " + requestCode);
        // Null arrays return early and leave the callback registered under this code.
        if (grantResults == null || permissions == null ) {
            JJLog.i(TAG," doByPermissionRequestResult Error!!");
            return;
        }
        // Codes with no registered callback, such as requests made with a null callback, are
        // ignored.
        if(cbs.containsKey(requestCode)){
            JJLog.i(TAG," doByPermissionRequestResult Haha");
            JJPermissionResponseInterface cb = cbs.get(requestCode);
            if(cb!=null){
                // An empty grantResults, as delivered when the request is cancelled, counts as
                // denied. permissions is read at the same index, so both arrays must have the same
                // length.
                int len = grantResults.length;
                boolean isGrant = len > 0;
                for(int index = 0;index<len;index++){
                    JJLog.i(TAG," doByPermissionRequestResult permissions[index]" + permissions[index]);
                    JJLog.i(TAG," doByPermissionRequestResult grantResults[index]" + grantResults[index]);
                    // The first entry not granted decides: results of GRANTED then DENIED give
                    // false.
                    if(grantResults[index] != PackageManager.PERMISSION_GRANTED){
                        isGrant = false;
                        break;
                    }
                }
                cb.doByPermissionCheck(isGrant);
                // Removal follows the call, so if the callback throws, its entry stays in cbs.
                cbs.remove(requestCode);
            }
        }
    }
}
