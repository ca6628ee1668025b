/*
 * Records named timing groups: start opens a group with a base timestamp, each toc adds the
 * milliseconds since the previous item, and getFormatStr renders the group with its total. The
 * groups live in static maps shared by every caller, with no locking. Each start and toc also
 * writes a line to a file for that group, and getSave, getAllSave and the clear methods read or
 * delete those files.
 */
package com.pelleza.sdk;

import android.content.Context;
import android.os.Environment;

import com.pelleza.net.HtSyLog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;

public class TimeLog {
	private static final String TAG = "time_line";
	/**
	 * Nothing in this class reassigns these three flags, so recording and file saving stay on and
	 * HtSyLog output stays off.
	 */
	private static boolean isRecord = true;
	private static boolean isSaveToFile = true;
	private static boolean isLog = false;
	/**
	 * When set, file names get the package name in front and saveStart reads the persist_log
	 * preference; init, getAllSave and clearAllSave set it.
	 */
	private static Context mContext = null;
	
	private static final String SAVE_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/htsy/sdklog/";
	static {
		try{
			File pathFile = new File(SAVE_PATH);
			if(!pathFile.exists()){
				pathFile.mkdirs();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * delta is the gap in milliseconds to the previous item in the same group, and it is 0 for the
	 * base item; time is the absolute System.currentTimeMillis value.
	 */
	public static class TimeItem {
		long delta = 0;
		long time = 0;
		String tag = "";

		TimeItem() {

		}

		TimeItem(long t, String str) {
			time = t;
			tag = str;
		}
	}

	/**
	 * mHasLogMap records whether getFormatStr has rendered a group since that group's last start.
	 */
	private static HashMap<String, ArrayList<TimeItem>> mLogMap = new HashMap<String, ArrayList<TimeItem>>();
	private static HashMap<String, Boolean> mHasLogMap = new HashMap<String, Boolean>();
	/**
	 * 初始化
	 * @param context
	 * **/
	public static void init(Context context) {
		mContext = context;
		
	}
	/**
	 * 获取当前组内item数量
	 * */
	public static int size(String group) {
		try {
			if (mLogMap.containsKey(group)) {
				return mLogMap.get(group).size();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		return 0;
	}
	/**
	 * 是否已输出过日志
	 * */
	public static boolean hasLog(String group){
		try {
			if (mHasLogMap.containsKey(group)) {
				return mHasLogMap.get(group).booleanValue();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return false;
	}
	public static ArrayList<TimeItem> start(String group) {
		return start(group, "start");
	}

	
	/**
	 * Replaces any earlier list for the group, so the old timings are dropped, and returns the
	 * list the map holds; returns null when recording is off.
	 */
	public static ArrayList<TimeItem> start(String group, String tag) {
		if(!isRecord){
			return null;
		}
		ArrayList<TimeItem> logs = new ArrayList<TimeItem>();
		try {
			mLogMap.put(group, logs);
			mHasLogMap.put(group, false);
			logs.add(new TimeItem(System.currentTimeMillis(), tag));
			String str = "["+group+"]";
			saveStart(group, str);
			if (isLog) {
				HtSyLog.i(str);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return logs;
	}

	public static ArrayList<TimeItem> toc(String group) {
		HtSyLog.d("group:"+group);
		return toc(group, "");
	}

	public static ArrayList<TimeItem> toc(String group, String tag) {
		if(!isRecord){
			return null;
		}
		ArrayList<TimeItem> logs = null;
		try {
			// An unknown group is started here, so its first toc measures from a base item created
			// a moment earlier, giving a delta near 0.
			if (mLogMap.containsKey(group)) {
				logs = mLogMap.get(group);
			} else {
				logs = TimeLog.start(group);
			}
			// A list emptied through the reference that start returned gets a new base item first,
			// so the delta below always reads a previous item.
			if(logs.size() == 0){
				logs.add(new TimeItem(System.currentTimeMillis(), tag));
			}
			TimeItem timeItem = new TimeItem();
			timeItem.time = System.currentTimeMillis();
			if (logs.size() > 0) {
				timeItem.delta = timeItem.time - logs.get(logs.size() - 1).time;
			}
			timeItem.tag = tag;
			logs.add(timeItem);
			// Left-justifies delta in seven columns: a start at 1000 ms and a toc at 1250 ms
			// tagged login write "250    login" on a new line.
			String str = String.format("\n%-7d%s", timeItem.delta,
					timeItem.tag);
			saveAppend(group, str);
			if(isLog){
				HtSyLog.i(str);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return logs;
	}

	public static void log(String group) {
		if (isLog) {
			String str = getFormatStr(group);
			HtSyLog.i(str);
		}
	}
	private static void saveStart(String group,String str){
		if(!isSaveToFile){
			return;
		}
		// Before the header is written, the old file is deleted unless the saveLog preference
		// persist_log is true; without a context it is always deleted.
		File f = new File(getSaveFileName(group));
		if(f != null && f.exists()){
			if (mContext != null) {
				boolean isSaveLog = mContext.getSharedPreferences("saveLog", 0).getBoolean("persist_log", false);
				if (!isSaveLog) {
					f.delete();
				}
			} else {
				f.delete();
			}
		}
		saveToFile(group, str, false);
	}
	private static void saveAppend(String group,String str){
		if(!isSaveToFile){
			return;
		}
		saveToFile(group, str, true);
	}	
	private static String getSaveFileName(String group){
		String file = "";
		if(mContext!=null){
			file = SAVE_PATH+mContext.getPackageName()+"."+group;
		}else{
			file = SAVE_PATH+group;
		}
		return file;
	}
	private static void saveToFile(String group,String str,boolean append){
	
		String file = getSaveFileName(group);		
		try {
			// Mode rw creates the file if needed; without append, writing starts at offset 0 and
			// does not truncate, so longer existing content remains after the new bytes.
			RandomAccessFile raf = new RandomAccessFile(file, "rw");
			if(append)
				raf.seek(raf.length());
			raf.write(str.getBytes("utf-8"));
			raf.close();
		} catch (IOException e) {
		}	
		
	}
	public static String getSave(String group){
		String file = getSaveFileName(group);
		String str = "";
		byte[] buf;
		try {
			RandomAccessFile raf = new RandomAccessFile(file, "rw");
	        buf = new byte[(int)raf.length()];
	        raf.read(buf);
	        str = new String(buf,"utf-8");
	        raf.close();
		} catch (IOException e) {
		}	
		return str;
	}
	/**
	 * Joins the files of three fixed groups, each followed by a newline; a missing file is created
	 * empty by mode rw and adds nothing.
	 */
	public static String getAllSave(Context context){
		mContext = context;
		String[] groups = new String[3];
		groups[0] = "baselog";
		groups[1] = "pay_dialog";
		groups[2] = "pay_show";	
		StringBuffer sb = new StringBuffer();
		for(String group:groups){
			String file = getSaveFileName(group);
			String str = "";
			byte[] buf;
			try {
				RandomAccessFile raf = new RandomAccessFile(file, "rw");
		        buf = new byte[(int)raf.length()];
		        raf.read(buf);
		        str = new String(buf,"utf-8");
		        raf.close();
			} catch (IOException e) {
			}
			sb.append(str);
			sb.append("\n");
		}
		return sb.toString();
	}
	public static void clearAllSave(Context context){
		mContext = context;
		String[] groups = new String[3];
		groups[0] = "baselog";
		groups[1] = "pay_dialog";
		groups[2] = "pay_show";		
		for(String group:groups){
			String file = getSaveFileName(group);
			File f = new File(file);
			if(f.exists()){
				f.delete();
			}
		}
	}
	
	public static void clearSave(String group){
		String file = getSaveFileName(group);
		File f = new File(file);
		if(f.exists()){
			f.delete();
		}
	}
	public static String getFormatStr(String group) {

		try {
			ArrayList<TimeItem> logs = null;
			if (mLogMap.containsKey(group)) {
				logs = mLogMap.get(group);
			}
			StringBuilder sb = new StringBuilder(1024);
			sb.append("[" + group + "]");
			if (logs == null) {
				sb.append("\nno this group");
			} else {
				for (TimeItem timeItem : logs) {
					sb.append(String.format("\n%-7d%s", timeItem.delta,
							timeItem.tag));
				}
				// The total spans the first to the last timestamp, so a base at 1000 and a last
				// item at 1900 give 900; an empty list throws here, and the method returns
				// "error".
				long total = logs.get(logs.size() - 1).time - logs.get(0).time;
				sb.append("\n[" + total + "] \t total");
				mHasLogMap.put(group, true);
			}

			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "error";
		}
	}
}
