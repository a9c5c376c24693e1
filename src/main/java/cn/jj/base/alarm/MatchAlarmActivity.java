/*
 * Shows the full-screen match reminder that MatchAlarmReceiver starts. onCreate reads the title,
 * match name, minutes left and planned launch time from the intent, and closes a reminder that has
 * gone stale. Otherwise it wakes the screen, loops the alarm ringtone and opens a two-button
 * dialog. A handler runnable checks once a second and finishes the activity about 30 seconds after
 * ringing began, unless a dialog button finishes it first. onDestroy undoes what wakeupLock and
 * playAlarmRing took: the screen wake lock, the disabled keyguard and the media player.
 */
package cn.jj.base.alarm;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;

import cn.jj.base.log.JJLog;
import cn.jj.base.util.MatchAlarmDialog;

import java.io.IOException;

public class MatchAlarmActivity extends Activity {



    private static final String TAG = "MatchAlarmActivity";

    /**
     * Time the ring may last before the activity closes itself. The timeout runnable checks it in
     * DELAY_MILLIS steps, so the actual close falls up to about one second after 30 s.
     */
    private static final long RING_DURATION = 30 * 1000L;
    private static final long DELAY_MILLIS = 1000L;

    /**
     * The only dialog id askCreateDialog handles; any other id shows nothing.
     */
    private static final int DIALOG_ID_START_MATCH = 1;

    private String m_strStartTitleName;
    private String m_strStartMatchName;

    private Handler mHandler;
    private Runnable m_TimeOutRunnable = null;
    private long m_startRingTime;


    private PackageManager mPackageManager;
    /**
     * This default stays only when onCreate gets no intent; otherwise m_pkg becomes this app's own
     * package name.
     */
    private String m_pkg = "cn.jj.lordunion";
    private String m_strGameName = "JJ比赛";
    /**
     * Minutes until the match starts, read from GAME_START_TIME_KEY and 0 when the extra is
     * missing. It sets both the stale window in onCreate and the wording of the dialog.
     */
    private int lastTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created first because the timeout runnable and all its re-posts run on this handler.
        mHandler = new Handler();

        Intent alarmIntent = getIntent();

        JJLog.i(TAG, "MatchAlarmActivity, onCreate IN");

        // With no intent the names stay null and mPackageManager stays null, so the dialog still
        // shows but its OK button only closes the activity.
        if (alarmIntent == null) {
        } else {
        	m_strStartTitleName = alarmIntent.getStringExtra(MatchAlarmReceiver.TITLE_NAME_KEY);
            m_strStartMatchName = alarmIntent.getStringExtra(MatchAlarmReceiver.MATCH_NAME_KEY);
            lastTime = alarmIntent.getIntExtra(MatchAlarmReceiver.GAME_START_TIME_KEY, 0);
            
            // launchTime is the wall-clock time setAlarmClock planned for the alarm; 0 means it
            // was not sent, which skips the stale check. Example: lastTime 5 and a start 6 minutes
            // late gives 360000 > 300000, so the activity closes at once. With lastTime 0, any
            // lateness at all counts as stale.
            long launchTime = alarmIntent.getLongExtra(MatchAlarmReceiver.ACTIVITY_LAUNCH_TIME_KEY, 0);
            long curTime = System.currentTimeMillis();
            JJLog.i(TAG, "MatchAlarmActivity, onCreate INlaunchTime=" + launchTime + " curTime=" + curTime + " lastTime=" +lastTime);
            // The reminder is stale once more than lastTime minutes have passed since the planned launch
            if (launchTime != 0 && launchTime < curTime && (curTime-launchTime) > lastTime*60*1000) {
                // wakeupLock is not reached, so the receiver's wake lock is released here.
                MatchAlarmReceiver.releaseLock();
                onCancel();
                // Returning here skips the timeout, ring and dialog; onDestroy still runs but
                // finds nothing to release.
                return;
            }
            mPackageManager = getPackageManager();
            m_pkg = getPackageName();
            
            if (mPackageManager != null) {
            	PackageInfo pkgInfo = null;
    			try {
    				pkgInfo = mPackageManager.getPackageInfo(m_pkg, PackageManager.GET_ACTIVITIES);
    			} catch (PackageManager.NameNotFoundException e) {
    				e.printStackTrace();
    			}
            	if (pkgInfo != null) {
            		m_strGameName = mPackageManager.getApplicationLabel(pkgInfo.applicationInfo).toString();	
            	}
            }
        }
        // Start of the window the timeout runnable measures against RING_DURATION.
        m_startRingTime = System.currentTimeMillis();        
        
        // Re-posts itself every second instead of posting once with the full delay; finish() is
        // called on the first tick past RING_DURATION.
        m_TimeOutRunnable = new Runnable() {
            @Override
            public void run() {
                long nowTime = System.currentTimeMillis();
                if ((nowTime - m_startRingTime) > RING_DURATION) {
                    onCancel();
                } else {
                    mHandler.postDelayed(m_TimeOutRunnable, DELAY_MILLIS);
                }
            }
        };
        mHandler.postDelayed(m_TimeOutRunnable, DELAY_MILLIS);
        
        wakeupLock();
        playAlarmRing();
        askCreateDialog(DIALOG_ID_START_MATCH);
    }


    /**
     * isScreenOn, SCREEN_BRIGHT_WAKE_LOCK and KeyguardLock are deprecated platform APIs, hence the
     * suppression.
     */
    @SuppressWarnings("deprecation")
    private void wakeupLock() {
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (!powerManager.isScreenOn()) {
            // Taken only when the screen is off. It stays held, and the keyguard disabled, until
            // onDestroy.
            mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP, "JJ");
            mWakeLock.acquire();
            KeyguardManager mKeyguardManager = (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);
            mKeyGuardLock = mKeyguardManager.newKeyguardLock("");
            mKeyGuardLock.disableKeyguard();
        }
        // Hands over from the receiver's partial wake lock, which was acquired once per launch of
        // this activity. It runs whether or not the screen was on, so each launch that is not stale
        // releases the lock exactly once here.
        MatchAlarmReceiver.releaseLock();
    }



    /**
     * The text names the minutes left when lastTime is above 0, and otherwise says the match is
     * about to start. The dialog cannot be dismissed by an outside touch or by back, so it ends
     * only through its two buttons or the activity's timeout.
     */
    private void askCreateDialog(int id) {
        switch (id) {
            case DIALOG_ID_START_MATCH: {
                String message = "您报名的" + m_strStartTitleName + "【" + m_strStartMatchName + "】马上就要开始了！";
                if (lastTime > 0) {
                    message = "您报名的" + m_strStartTitleName + "【" + m_strStartMatchName + "】还有" + lastTime + "分钟就要开赛了";
                }
                MatchAlarmDialog mDialog = new MatchAlarmDialog(this);
                mDialog.setTitle("JJ比赛提醒您");
                mDialog.setMessage(message);
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.setCancelable(false);
                mDialog.setOkButton("启动客户端",
                        new MatchAlarmDialog.MatchAlarmDialogOkBtnClickListener() {

                            @Override
                            public void onClick() {
                                Intent intent = null;
                                try {
                                    // Both are null when onCreate had no intent, in which case
                                    // nothing is launched.
                                    if (null != mPackageManager && null != m_pkg) {
                                        intent = mPackageManager.getLaunchIntentForPackage(m_pkg);
                                    }
                                    if (intent != null) {
                                        // setFlags replaces the flags that
                                        // getLaunchIntentForPackage put on the intent with just
                                        // these two.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                        startActivity(intent);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Finishes whether or not the launch succeeded, which also stops
                                // the ring through onDestroy.
                                finish();
                            }
                });
                mDialog.setCancelButton("取消",
                        new MatchAlarmDialog.MatchAlarmDialogCancelBtnClickListener() {
                            @Override
                            public void onClick() {
                                onCancel();
                            }
                });
                mDialog.show();
            }
        }
    }

    private void onCancel() {
        finish();
    }


    private MediaPlayer mMediaPlayer;

    /**
     * Plays the system's default alarm sound on the alarm stream and loops it until stopAlarmRing.
     * When the alarm stream is muted, the player is created but never prepared or started, so the
     * reminder stays silent. Above a stream volume of 4, the player's own volume is scaled to 3
     * divided by that volume: stream volume 12 gives 0.25 per channel. Failures are only logged,
     * and the dialog still appears.
     */
    private void playAlarmRing() {
        Uri ringUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        if (ringUri != null) {
            try {
                if (ringUri != Uri.EMPTY) {
                    mMediaPlayer = new MediaPlayer();
                    mMediaPlayer.setDataSource(this, ringUri);
                    AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    float fAlarmVolum = audioManager
                            .getStreamVolume(AudioManager.STREAM_ALARM);
                    float fAlarmMaxVolum = audioManager
                            .getStreamMaxVolume(AudioManager.STREAM_ALARM);
                    if (fAlarmVolum != 0) {
                        float fFlag = 4.0f;
                        float fSetVolum = 3.0f;
                        // Scale down loud alarm volumes
                        if (fAlarmVolum > fFlag) {
                            float fPlayRate = fSetVolum / fAlarmVolum;
                            mMediaPlayer.setVolume(fPlayRate, fPlayRate);
                        }
                        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                        mMediaPlayer.setLooping(true);
                        mMediaPlayer.prepare();
                        mMediaPlayer.start();
                    }
                }
            } catch (IllegalStateException ise) {
                ise.printStackTrace();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * On API 26 and later the player is stopped before release; below that it is only released.
     * Clearing the field makes repeat calls do nothing. Exceptions are logged rather than thrown,
     * so a failing player does not keep onDestroy from reaching super.onDestroy().
     */
    private void stopAlarmRing() {
        try {
            if (mMediaPlayer != null) {
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
                    mMediaPlayer.release();
                } else {
                    mMediaPlayer.stop();
                    mMediaPlayer.release();
                }
                mMediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set only by wakeupLock when the screen was off, and null otherwise, which is why onDestroy
     * checks them before undoing them.
     */
    private PowerManager.WakeLock mWakeLock;
    private KeyguardManager.KeyguardLock mKeyGuardLock;

    /**
     * Runs for every finish path, including the stale return in onCreate, where both locks and the
     * player are still null.
     */
    @Override
    protected void onDestroy() {
        if (mWakeLock != null) {
            mWakeLock.release();
        }
        if (mKeyGuardLock != null) {
            mKeyGuardLock.reenableKeyguard();
        }

        stopAlarmRing();

        super.onDestroy();
    }

}
