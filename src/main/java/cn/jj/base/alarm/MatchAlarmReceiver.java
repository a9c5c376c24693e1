/*
 * Schedules match reminders with AlarmManager and, when each one fires, picks how to show it: the
 * full-screen MatchAlarmActivity, a status-bar notification, a hand-off to JJBoxUtil, or a plain
 * broadcast. setAlarmClock stores "base:count" in the jjalarm preferences, so cancelAlarmClock can
 * later rebuild and cancel every request code it used. setPushAlarmClock instead tells alarms
 * apart by a data URI, and they are cancelled one index at a time with cancelAlarmIndexClock.
 * Before starting the activity the receiver takes a short partial wake lock held in a static
 * field, and the activity releases it, so acquireLock and releaseLock come in pairs.
 */
package cn.jj.base.alarm;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import cn.jj.base.jjbox.JJBoxUtil;
import cn.jj.base.log.JJLog;
import cn.jj.base.permission.JJPermissionManager;
import cn.jj.base.util.JJNotificationManager;
import cn.jj.base.util.JJUtil;

import java.util.ArrayList;
import java.util.List;

public class MatchAlarmReceiver extends BroadcastReceiver {

    public static final String PACKAGE_ID_KEY = "packageid";
    public static final String USER_ID_KEY = "userid";
    public static final String TITLE_NAME_KEY = "titleName";
    public static final String MATCH_NAME_KEY = "matchName";
    /**
     * Holds minutes before the match, not a clock time. MatchAlarmActivity uses it as its stale
     * window and in the dialog text.
     */
    public static final String GAME_START_TIME_KEY = "configTime";
    public static final String ALARM_TYPE_KEY = "alarmType";
    /**
     * Wall-clock milliseconds at which the alarm was planned to fire, set by both setAlarmClock
     * overloads. setPushAlarmClock leaves it out, so the activity reads 0 and skips its stale
     * check.
     */
    public static final String ACTIVITY_LAUNCH_TIME_KEY = "launchTime";
    public static final String SHAREDPREFS_NAME_KEY = "jjalarm";
    /**
     * Values of ALARM_TYPE_KEY that select a branch in onReceive; a missing extra counts as LONG,
     * and any other value does nothing.
     */
    public static final int DISTINCTION_TIME_VALUE_LONG = 1;
    public static final int DISTINCTION_TIME_VALUE_NEAR = 2;
    public static final int DISTINCTION_TIME_VALUE_PUSH = 3;
    public static final int DISTINCTION_TIME_VALUE_SERVICE_PUSH = 4;

    private static final String TAG = "MatchAlarmReceiver";

    private static final String LOCK_TAG = "cn.jj";
    /**
     * Shared by every receiver instance; both static methods that touch it are synchronized on the
     * class, so creation, acquire and release do not interleave.
     */
    private static PowerManager.WakeLock wakeLock = null;

    /**
     * Each call adds one hold that ends on its own after 10 seconds, so the device can sleep again
     * even if releaseLock is never called.
     */
    public synchronized static void acquireLock(Context ctx) {
        if (null == wakeLock) {
            PowerManager powerManager = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
            // Reference-counted, so every acquireLock needs its own releaseLock.
            // MatchAlarmActivity performs that release; the timeout below frees the lock should
            // the activity never start.
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, LOCK_TAG);
            wakeLock.setReferenceCounted(true);
        }
        wakeLock.acquire(10 * 1000L);
    }

    public synchronized static void releaseLock() {
        // A re-created MatchAlarmActivity releases again, after the lock was already let go.
        if (wakeLock != null && wakeLock.isHeld()) {
            // Releasing a reference-counted lock with no holds left throws, which the isHeld check
            // avoids once the holds have timed out.
            wakeLock.release();
        }
    }

    /**
     * Counts the phone as busy when READ_PHONE_STATE is not granted, so without that permission
     * startActivity always falls back to the notification instead of the alarm screen. With the
     * permission, any call state other than idle, ringing or off-hook, counts as busy.
     */
    private boolean phoneIsInUse(Context context) {
        boolean phoneInUse = true;
        boolean hasPermission = JJPermissionManager.checkPermission(context, Manifest.permission.READ_PHONE_STATE);
        if (!hasPermission) {
            JJLog.i(TAG, " phoneIsInUse check");
        } else {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            phoneInUse = (tm.getCallState() != TelephonyManager.CALL_STATE_IDLE);
        }
        return phoneInUse;
    }

    /**
     * Passes the extras onReceive got on to whichever path it takes; packageId and userId are used
     * only on the JJBox path.
     */
    private void startActivity(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        int nPackageId = intent.getIntExtra(PACKAGE_ID_KEY, 0);
        int nUserId = intent.getIntExtra(USER_ID_KEY, 0);
        String strStartTitleName = intent.getStringExtra(TITLE_NAME_KEY);
        String strStartMatchName = intent.getStringExtra(MATCH_NAME_KEY);
        int startTime = intent.getIntExtra(GAME_START_TIME_KEY, 0);
        long launchTime = intent.getLongExtra(ACTIVITY_LAUNCH_TIME_KEY, 0);
        JJLog.i(TAG, " startActivity launchTime=" + launchTime);
        JJLog.i(TAG, " startActivity launchTime=" + strStartMatchName);
        JJLog.i(TAG, " startActivity launchTime=" + nUserId);
        JJLog.i(TAG, " startActivity launchTime=" + nPackageId);

        // On a JJBox device neither the notification nor the activity is used; all seven values go
        // to JJBoxUtil.
        if (JJUtil.isJJBox(context)) {
            JJBoxUtil.sendGameAlarm(context, nPackageId, nUserId, strStartTitleName, strStartMatchName, startTime, launchTime);
        } else {
            boolean phoneInUse = phoneIsInUse(context);
            if (phoneInUse) {
                // During a call only a notification is shown instead of the alarm screen
                String content = "您的" + strStartMatchName + "比赛就要开赛了";
                JJNotificationManager.notification(7, "JJ比赛提示", content);
            } else {
                // The matching release happens in MatchAlarmActivity, both in wakeupLock and on
                // its stale-reminder path.
                acquireLock(context);
                Intent i = new Intent(context, MatchAlarmActivity.class);
                i.putExtra(TITLE_NAME_KEY,strStartTitleName);
                i.putExtra(MATCH_NAME_KEY,strStartMatchName);
                i.putExtra(GAME_START_TIME_KEY,startTime);
                i.putExtra(ACTIVITY_LAUNCH_TIME_KEY, launchTime);
                // Required because a receiver's context is not an Activity, and an activity
                // started from such a context needs a new task.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
        }
    }


    /**
     * First reads the alarm type, the task list and the screen-lock state, then branches. LONG
     * shows the activity when the screen is locked or another app is on top. NEAR does the same
     * when the screen is locked or no task of this app exists, and otherwise posts a notification
     * only if this app's task is not first. PUSH posts a notification only when another app is on
     * top, and SERVICE_PUSH only rebroadcasts.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String strStartTitleName = intent.getStringExtra(TITLE_NAME_KEY);
        String strStartMatchName = intent.getStringExtra(MATCH_NAME_KEY);
        int alarmType = intent.getIntExtra(ALARM_TYPE_KEY, DISTINCTION_TIME_VALUE_LONG);
        int configTime = intent.getIntExtra(GAME_START_TIME_KEY, 0);
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> mTopActivityTasks = null;
        try {
            // Up to 20 tasks, most recent first. If the call throws, the list stays null and the
            // LONG, NEAR and PUSH branches return without doing anything.
            mTopActivityTasks = mActivityManager.getRunningTasks(20);
            // From API 21 the list holds only this app's own tasks. When this app is not in front,
            // an entry for the app that is goes first, as older versions list it.
            if (JJUtil.isBehindOtherApp()) {
                ActivityManager.RunningTaskInfo otherApp = new ActivityManager.RunningTaskInfo();
                otherApp.topActivity = new ComponentName("", "");
                // Copied so the placeholder goes into this list rather than into the one the
                // system returned; its empty package name never equals this app's.
                mTopActivityTasks = new ArrayList<ActivityManager.RunningTaskInfo>(mTopActivityTasks);
                mTopActivityTasks.add(0, otherApp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean isLockScreen = false;
        KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (mKeyguardManager != null) {
            // True while the keyguard is showing; in LONG and NEAR this alone is enough to show
            // the activity.
            isLockScreen = mKeyguardManager.inKeyguardRestrictedInputMode();
        }


        if (alarmType == DISTINCTION_TIME_VALUE_LONG) {
            if (mTopActivityTasks == null || 0 >= mTopActivityTasks.size()) {
                return;
            }
            String curPkg = context.getPackageName();
            // Index 0 is the task in front, or the placeholder standing for another app.
            String topPkg = mTopActivityTasks.get(0).topActivity.getPackageName();
            JJLog.i(TAG, "onReceive, isLockScreen=" + isLockScreen + ", curPkg=" + curPkg + ", topPkg=" + topPkg + ", curPkg.equals(topPkg)=" + curPkg.equals(topPkg));
            if (isLockScreen || (curPkg != null && topPkg != null && !curPkg.equals(topPkg))) {
                startActivity(context, intent);
            }
        } else if (alarmType == DISTINCTION_TIME_VALUE_NEAR) {
            if (mTopActivityTasks == null || 0 >= mTopActivityTasks.size()) {
                return;
            }
            boolean bInHallMode = false;
            String curPkg = context.getPackageName();
            int i = 0;
            // i ends as the index of this app's first task, or as the list size when there is
            // none. Example: tasks [other app, this app] give bInHallMode true and i 1, so the
            // branch below posts the fixed two-minute notice instead of showing the activity.
            for (; i < mTopActivityTasks.size(); i++) {
                String topPkg = mTopActivityTasks.get(i).topActivity.getPackageName();
                if (curPkg != null && topPkg != null && curPkg.equals(topPkg)) {
                    bInHallMode = true;
                    break;
                }
            }


            // When this app's task is first in the list (i is 0) and the screen is unlocked,
            // nothing is shown.
            if (isLockScreen || (!bInHallMode)) {
                startActivity(context, intent);
            } else {
                // App is running but not in the foreground
                if (i != 0) {
                    String content = "您的" + strStartMatchName + "比赛还有2分钟就要开赛了";
                    JJNotificationManager.notification(7, "JJ比赛提示", content);
                }
            }
        } else if (alarmType == DISTINCTION_TIME_VALUE_PUSH) {
            if (mTopActivityTasks == null || 0 >= mTopActivityTasks.size()) {
                return;
            }
            String curPkg = context.getPackageName();
            String topPkg = mTopActivityTasks.get(0).topActivity.getPackageName();
            if (curPkg != null && topPkg != null && !curPkg.equals(topPkg)) {
                // Uses notification id 6, with the title and the match name as its text.
                JJNotificationManager.notification(6, strStartTitleName, strStartMatchName);
            }
        } else if (alarmType == DISTINCTION_TIME_VALUE_SERVICE_PUSH) {
            // No task check is made here; the broadcast goes out with only the action set.
            Intent intentaction = new Intent();
            intentaction.setAction("pushmsg.dynamicreceiver");
            context.sendBroadcast(intentaction);
        }

    }

    /**
     * lunchAppTime is a decimal count of milliseconds from now; null, empty, unparsable or zero
     * text leaves lunchAppTimeEx at 0 and nothing is scheduled. The request code comes from the
     * base:count record shared with the int overload and cancelAlarmClock, and that record is
     * updated after every alarm set. Relies on JJUtil.sContext for the context.
     */
    public static void setAlarmClock(final int packageId, final int userId, final String gameName, final String matchName
            , final int alarmType, final int configTime, final String lunchAppTime
            , final int alarmIndex) {
       long lunchAppTimeEx = 0;
        if (null != lunchAppTime && !"".equals(lunchAppTime)) {
            try {
                lunchAppTimeEx = Long.valueOf(lunchAppTime);
            } catch (Exception e) {

            }
        }
        JJLog.i(TAG, "setAlarmClock, lunchAppTimeEx=" + lunchAppTimeEx);
        if (lunchAppTimeEx == 0) {
            JJLog.e(TAG, "getLightness, lunchAppTime is error");
            return;
        }

        AlarmManager alarmManager = (AlarmManager) JJUtil.sContext.getSystemService(Context.ALARM_SERVICE);

        if (alarmManager != null) {

            Intent intent = new Intent(JJUtil.sContext, MatchAlarmReceiver.class);
            intent.putExtra(PACKAGE_ID_KEY, packageId);
            intent.putExtra(USER_ID_KEY, userId);
            intent.putExtra(TITLE_NAME_KEY, gameName);
            intent.putExtra(MATCH_NAME_KEY, matchName);
            intent.putExtra(ALARM_TYPE_KEY, alarmType);
            intent.putExtra(GAME_START_TIME_KEY,configTime);
            // The trigger time and this extra read the clock separately, so they may differ by a
            // few milliseconds; the activity's stale check uses this value.
            intent.putExtra(ACTIVITY_LAUNCH_TIME_KEY, System.currentTimeMillis() + lunchAppTimeEx);

            String alarmCountKey = "_alarmCount";
            String pkgName = JJUtil.sContext.getPackageName();
            if (pkgName != null) {
                alarmCountKey = pkgName + alarmCountKey;
            }

            SharedPreferences sp = JJUtil.sContext.getSharedPreferences(SHAREDPREFS_NAME_KEY, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();

            // Stored as "alarmIndexBase:count"
            int initCount = 0;
            int alarmIndexBase = alarmIndex;
            // Example with nothing stored and alarmIndex 100: count 0, base 100, code 100, and
            // "100:1" is stored. A stored "x:2" parses the count but not the base, so the base
            // falls back to alarmIndex with count 2; "7:y" leaves the count at 0.
            String alarmCountValueStr = sp.getString(alarmCountKey, "");
            if (alarmCountValueStr != null && (!alarmCountValueStr.equals(""))) {
                String values[] = alarmCountValueStr.split(":");
                if (values.length == 2) {
                    try {
                        initCount = Integer.valueOf(values[1]);
                        if (initCount > 0) {
                            alarmIndexBase = Integer.valueOf(values[0]);
                        }
                    } catch (NumberFormatException e) {

                    }
                }
            }
            // The request code is the base plus the number already scheduled, so each call
            // creates a new PendingIntent instead of replacing the last one. For example, a stored
            // "100:2" with any alarmIndex gives code 102 and stores "100:3".
            PendingIntent sender = PendingIntent.getBroadcast(JJUtil.sContext
                    , alarmIndexBase+initCount, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            // Before API 19, set() already fires at the exact time; from API 19 set() may be
            // deferred and batched, so setExact keeps the reminder on time. RTC_WAKEUP wakes the
            // device for it.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            {
                alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + lunchAppTimeEx, sender);
            } else if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP,System.currentTimeMillis()+lunchAppTimeEx,sender);
            }

            // The base is this call's alarmIndex only when no alarm is counted, so cancelAlarmClock,
            // which cancels codes base to base+count-1, reaches every one.
            editor.putString(alarmCountKey, alarmIndexBase + ":" + (initCount + 1));
            // commit writes the record synchronously before returning.
            editor.commit();

        }
    }

    /**
     * Same scheduling and counting as the String overload, but takes the delay as int milliseconds
     * and has no zero check. A delay of 0 or below gives a trigger time at or before now, which
     * AlarmManager fires straight away.
     */
    public static void setAlarmClock(final int packageId, final int userId, final String gameName, final String matchName
            , final int alarmType, final int configTime, final int lunchAppTime
            , final int alarmIndex) {

        JJLog.e(TAG, "setAlarmClock, lunchAppTime=" + lunchAppTime+" configTime="+configTime);
        AlarmManager alarmManager = (AlarmManager) JJUtil.sContext.getSystemService(Context.ALARM_SERVICE);

        if (alarmManager != null) {
            Intent intent = new Intent(JJUtil.sContext, MatchAlarmReceiver.class);
            intent.putExtra(PACKAGE_ID_KEY, packageId);
            intent.putExtra(USER_ID_KEY, userId);
            intent.putExtra(TITLE_NAME_KEY, gameName);
            intent.putExtra(MATCH_NAME_KEY, matchName);
            intent.putExtra(ALARM_TYPE_KEY, alarmType);
            intent.putExtra(GAME_START_TIME_KEY,configTime);
            long launchTimeMillis = System.currentTimeMillis() + lunchAppTime;
            intent.putExtra(ACTIVITY_LAUNCH_TIME_KEY, launchTimeMillis);
            JJLog.i(TAG, " setAlarmClock launchTime=" + launchTimeMillis);

            String alarmCountKey = "_alarmCount";
            String pkgName = JJUtil.sContext.getPackageName();
            if (pkgName != null) {
                alarmCountKey = pkgName + alarmCountKey;
            }

            SharedPreferences sp = JJUtil.sContext.getSharedPreferences(SHAREDPREFS_NAME_KEY, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();

            int initCount = 0;
            int alarmIndexBase = alarmIndex;
            String alarmCountValueStr = sp.getString(alarmCountKey, "");
            if (alarmCountValueStr != null && (!alarmCountValueStr.equals(""))) {
                String values[] = alarmCountValueStr.split(":");
                if (values.length == 2) {
                    try {
                        initCount = Integer.valueOf(values[1]);
                        if (initCount > 0) {
                            alarmIndexBase = Integer.valueOf(values[0]);
                        }
                    } catch (NumberFormatException e) {

                    }
                }
            }

            PendingIntent sender = PendingIntent.getBroadcast(JJUtil.sContext
                    , alarmIndexBase + initCount, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + lunchAppTime, sender);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + lunchAppTime, sender);
            }
            editor.putString(alarmCountKey, alarmIndexBase + ":" + (initCount + 1));
            editor.commit();

        }
    }





    /**
     * Schedules one alarm under request code alarmIndex, lunchAppTime milliseconds from now,
     * without touching the base:count record, so cancelAlarmClock never counts it. Calling again
     * with the same index matches the same PendingIntent: FLAG_UPDATE_CURRENT replaces its extras,
     * and AlarmManager moves its alarm to the new time.
     */
    public static void setPushAlarmClock(Context context, final int packageId, final int userId, final String gameName
            , final String matchName, final int alarmType, final int configTime, final long lunchAppTime
            , final int alarmIndex){
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        String datastr = Integer.toString(alarmIndex);
        if(alarmManager != null) {

            Intent intent = new Intent(context, MatchAlarmReceiver.class);
            // Intent matching ignores extras but compares data, so cancelAlarmIndexClock has to
            // rebuild this URI the same way to find the alarm.
            intent.setData(Uri.parse(datastr));
            intent.putExtra(PACKAGE_ID_KEY, packageId);
            intent.putExtra(USER_ID_KEY, userId);
            intent.putExtra(TITLE_NAME_KEY, gameName);
            intent.putExtra(MATCH_NAME_KEY, matchName);
            intent.putExtra(ALARM_TYPE_KEY, alarmType);
            intent.putExtra(GAME_START_TIME_KEY,configTime);

            PendingIntent sender = PendingIntent.getBroadcast(context, alarmIndex, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + lunchAppTime, sender);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + lunchAppTime, sender);
            }
        }
    }

    /**
     * Rebuilds the component, data and request code that setPushAlarmClock used. FLAG_NO_CREATE
     * returns null instead of creating a PendingIntent when none matches, and in that case only a
     * log line is written.
     */
    public static void cancelAlarmIndexClock(Context context, int alarmIndex){
        String datastr = Integer.toString(alarmIndex);
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        if ( alarmManager != null) {
            Intent intent = new Intent(context, MatchAlarmReceiver.class);
            intent.setData(Uri.parse(datastr));
            PendingIntent sender  = PendingIntent.getBroadcast(context,alarmIndex,intent, PendingIntent.FLAG_NO_CREATE);
            if(sender != null) {
                JJLog.i(TAG, "cancel alarm");
                alarmManager.cancel(sender);
            } else {
                JJLog.i(TAG, "sender == null");
            }
        }
    }


    /**
     * Cancels every alarm counted by setAlarmClock, from base to base+count-1, then stores
     * "base:0" so the next setAlarmClock starts from its own alarmIndex. Example: "100:3" cancels
     * codes 100, 101 and 102 and stores "100:0". With nothing stored, the base is 100 and the
     * count 0, so nothing is cancelled and "100:0" is written.
     */
    public static void cancelAlarmClock(Context context) {

        JJLog.i(TAG, "cancelAlarmClock");
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {

            String alarmCountKey = "_alarmCount";
            String pkgName = context.getPackageName();
            if (pkgName != null) {
                alarmCountKey = pkgName + alarmCountKey;
            }

            SharedPreferences sp = context.getSharedPreferences(SHAREDPREFS_NAME_KEY, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();

            int initCount = 0;
            int alarmIndexBase = 100;
            String alarmCountValueStr = sp.getString(alarmCountKey, "");
            if (alarmCountValueStr != null && (!alarmCountValueStr.equals(""))) {
                String values[] = alarmCountValueStr.split(":");
                if (values.length == 2) {
                    try {
                        alarmIndexBase = Integer.valueOf(values[0]);
                        initCount = Integer.valueOf(values[1]);
                    } catch (NumberFormatException e) {

                    }
                }
            }

            int alarmIndex = alarmIndexBase;
            // Carries no extras and no data. It still matches the counted alarms because extras
            // are not compared, while the data-carrying push alarms do not match and stay
            // scheduled.
            Intent intent = new Intent(context, MatchAlarmReceiver.class);
            for (int i = 0; i < initCount; i++) {
                // Returns the existing PendingIntent for this code, or makes a new one for which
                // cancel finds no alarm.
                PendingIntent sender = PendingIntent.getBroadcast(context, alarmIndex, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                alarmManager.cancel(sender);
                alarmIndex++;
            }

            editor.putString(alarmCountKey, alarmIndexBase + ":" + 0);
            editor.commit();
        }
    }



}
