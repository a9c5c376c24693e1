/*
 * Mirrors tagged messages to logcat and, when enabled, appends them to a text file, gated by two
 * static switches shared by all callers. init only turns both switches on, and only when a marker
 * file exists in external storage. start and close set the switches and the feedback flags
 * directly, then rerun init, so the marker file can switch logging back on right after close. When
 * file output is on, each i, d and e call goes through WriteToFile, which picks the target path
 * from the feedback flags on every call.
 */
package cn.jj.base.log;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import cn.jj.base.util.JJUtil;

import java.io.File;
import java.io.FileWriter;
import java.util.Calendar;

public class JJLog {
	private static final String TAG = "JJLog";
	/**
	 * Gates logcat output; false until init finds the marker file or start is called.
	 */
	private static boolean DEBUG_ON = false;
	/**
	 * Gates file output; WriteToFile also clears it when storage permission is missing, which
	 * stops file logging until init or start sets it again.
	 */
	private static boolean DEBUG_MODE_FILE = false;
	
	private static boolean bFeedback = false;	// 是否在生成反馈文件
	private static int bFeedbackSaveLoc = 0;	// 反馈文件存放位置，0 sdcard,1 filesdir
	/**
	 * When the marker file is absent the flags keep whatever values they had. Failures such as an
	 * unavailable storage path are printed and swallowed.
	 */
	public static void init()
	{
		try {
			// 为了方便打包版设置输出log，检测判断文件是否存在，如果存在打开DEBUG_ON和DEBUG_MODE_FILE
			String filePath = Environment.getExternalStorageDirectory()
					.toString() + "/JJLogConfig.txt";
			Log.i(TAG, "filePath="+filePath);
			File f = new File(filePath);
			if(f.exists())
			{
				DEBUG_ON = true;
				DEBUG_MODE_FILE = true;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Drops the message entirely when tag or msg is null. Logcat lines are all tagged JJLog, with
	 * the caller's tag and thread id in the text, while file lines carry an INFO marker; d and e
	 * below follow the same shape with DEBUG and ERROR.
	 */
	public static void i(String tag, String msg) {
		if (tag != null && msg != null) {
			if (DEBUG_ON) {
				Log.i(TAG, "[" + Thread.currentThread().getId() + "]" + tag + "\t" + msg);
			}
			if (DEBUG_MODE_FILE) {
				WriteToFile(tag + "\t[" + Thread.currentThread().getId()
						+ "][INFO]" + msg + "\n");
			}
		}
	}

	public static void d(String tag, String msg) {
		if (tag != null && msg != null) {
			if (DEBUG_ON) {
				Log.d(TAG, "[" + Thread.currentThread().getId() + "]" + tag + "\t" + msg);
			}

			if (DEBUG_MODE_FILE) {
				WriteToFile(tag + "\t[" + Thread.currentThread().getId()
						+ "][DEBUG]" + msg + "\n");
			}
		}
	}

	public static void e(String tag, String msg) {
		if (tag != null && msg != null) {
			if (DEBUG_ON) {
				Log.e(TAG, "[" + Thread.currentThread().getId() + "]" + tag + "\t" + msg);
			}
			if (DEBUG_MODE_FILE) {
				WriteToFile(tag + "\t[" + Thread.currentThread().getId()
						+ "][ERROR]" + msg + "\n");
			}
		}
	}
	
	/**
	 * 开始生成log反馈文件
	 * @param type 0 存sdcard ,1 存filesdir
	 */
	public static void start(int type)
	{
		DEBUG_ON = true;
		DEBUG_MODE_FILE = true;
		bFeedback = true;
		// Type 1 sends the feedback file to the app's files directory; any other value uses
		// external storage, since WriteToFile tests only for 1.
		bFeedbackSaveLoc = type;
		
		JJLog.init();
	}
	
	/**
	 * 关闭log生成反馈文件
	 */
	public static void close()
	{
		DEBUG_ON = false;
		DEBUG_MODE_FILE = false;
		bFeedback = false;
		bFeedbackSaveLoc = 0;
		
		// Rerunning init after clearing the flags turns logging back on if the marker file exists.
		JJLog.init();
	}

	private static void WriteToFile(String content) {
		 try {
			 //6.0以上系统新加权限判断处理
			 // The feedback file in the app's files needs no permission.
			 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !(bFeedback && bFeedbackSaveLoc == 1)) {
				 boolean isGrant = false;
				 if(ContextCompat.checkSelfPermission(JJUtil.sContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
				 {
					 isGrant = true;
				 }
				 if (!isGrant) {
					 //没有读写权限，本次log数据不再写文件
					 DEBUG_MODE_FILE = false;
					 return;
				 }
			 }

			long nStartTime = System.currentTimeMillis();
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(nStartTime);
			String filePath = null;
			
			if (bFeedback) {
				if(bFeedbackSaveLoc == 1)
				{
					// 生成到应用files目录
					filePath = JJUtil.getActivity().getFilesDir().getAbsolutePath()
							+ "/upload/log" + "/android_log.txt";
				}
				else
				{
					// 生成到sdcard
					filePath = Environment.getExternalStorageDirectory().toString() 
							+ "/upload/log" + "/android_log.txt";
				}
				
			} else {
				// Month is zero-based in Calendar, hence the +1: a write on 5 March goes to
				// jjlog_android_0305.log, so each day gets its own file.
				filePath = Environment.getExternalStorageDirectory().toString()
						+ "/"
						+ String.format("jjlog_android_%02d%02d.log",
								c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE));
			}

			File f = new File(filePath);
			// canWrite is false for a file that does not exist yet, so the first write creates the
			// parent directories and the file; a failure here is caught below and that line is
			// lost.
			if (!f.canWrite()) {
				f.getParentFile().mkdirs();
				f.createNewFile();
			}
			// Opens in append mode, so earlier lines are kept.
			FileWriter w = new FileWriter(filePath, true);

			c.setTimeInMillis(System.currentTimeMillis());

			try {
				// The timestamp fields are not zero-padded: 9:07:03.042 on 5 March reads 3-5
				// 9.7.3.42.
				w.write(c.get(Calendar.MONTH) + 1 + "-"
						+ c.get(Calendar.DATE) + " "
						+ c.get(Calendar.HOUR_OF_DAY) + "."
						+ c.get(Calendar.MINUTE) + "."
						+ c.get(Calendar.SECOND) + "."
						+ c.get(Calendar.MILLISECOND) + "    " + content);
				w.flush();
			} finally {
				w.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}

	/**
	 * Tracing the memory used out by app
	 */
	public static void traceMemory() {
		Runtime runtime = Runtime.getRuntime();
		long total = runtime.totalMemory();
		long used = total - runtime.freeMemory();
		// Scaling by 10 before shifting by 20 (dividing by 2^20) keeps one decimal: 52428800 bytes
		// used gives 524288000 >> 20 = 500, then 50.0 MB.
		String memory = (used * 10 >> 20) / 10.0F + " of "
				+ (total * 10 >> 20) / 10.0F + " MB, "
				+ "Max: " + (runtime.maxMemory() * 10 >> 20) / 10.0F + " MB";
		JJLog.i(TAG, "traceMemory | " + memory);
	}
}
