/*
 * Records named timing groups. start opens a group with one timestamped item and truncates that
 * group's file. Each toc adds an item holding the milliseconds since the previous item and appends
 * that line to the file, starting the group first if it is unknown. getFormatStr renders a group
 * from memory with its total span and marks it as logged for hasLog. All state is in static
 * HashMaps.
 */
package com.pelleza.net;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;

public class TimeLog {

	/**
	 * When false, start and toc record nothing and return null.
	 */
	private static boolean isRecord = true;
	private static boolean isSaveToFile = true;
	/**
	 * Set false and never changed in this class, so log() and the echoes in start and toc print
	 * nothing.
	 */
	private static boolean isLog = false;

	/**
	 * Used only to put the package name into file names.
	 */
	private static Context mContext = null;

	public static void init(Context context) {
		mContext = context;
	}

	/**
	 * delta holds the milliseconds since the previous item in the group, and is 0 for the first
	 * item.
	 */
	public static class TimeItem {
		long delta = 0;
		long time = 0;
		String tag = "";

		TimeItem() {

		}

		TimeItem(long time, String tag) {
			this.time = time;
			this.tag = tag;
		}
	}

	/**
	 * Maps each group to its items. The companion map is set false by start and true once
	 * getFormatStr renders the group.
	 */
	private static HashMap<String, ArrayList<TimeItem>> mLogMap = new HashMap<String, ArrayList<TimeItem>>();
	private static HashMap<String, Boolean> mHasLogMap = new HashMap<String, Boolean>();

	public static int size(String group) {
		try {
			if (mLogMap.containsKey(group)) {
				return mLogMap.get(group).size();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public static boolean hasLog(String group) {
		try {
			if (mHasLogMap.containsKey(group)) {
				return mHasLogMap.get(group);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static ArrayList<TimeItem> start(String group) {
		return start(group, "start");
	}

	/**
	 * Replaces any existing list for the group, so earlier items are dropped.
	 */
	public static ArrayList<TimeItem> start(String group, String tag) {
		ArrayList<TimeItem> list = null;
		if (!isRecord) {
			return list;
		}
		list = new ArrayList<TimeItem>();
		try {

			mLogMap.put(group, list);
			mHasLogMap.put(group, false);

			list.add(new TimeItem(System.currentTimeMillis(), tag));
			String txt = "[" + group + "]";
			// 保存到文件
			saveStart(group, txt);
			if (isLog) {
				HtSyLog.i(txt);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public static ArrayList<TimeItem> toc(String group) {
		return toc(group, "");
	}

	public static ArrayList<TimeItem> toc(String group, String tag) {
		ArrayList<TimeItem> list = null;
		if (!isRecord) {
			return list;
		}
		try {
			if (mLogMap.containsKey(group)) {
				list = mLogMap.get(group);
			} else {
				list = start(group);
			}

			// Seeds an empty list with an item stamped now, so the delta below is near 0.
			if (list.size() == 0) {
				list.add(new TimeItem(System.currentTimeMillis(), tag));
			}
			TimeItem item = new TimeItem();
			item.time = System.currentTimeMillis();
			if (list.size() > 0) {
				// For example, a previous item at 1000 and now at 1250 gives a delta of 250.
				item.delta = item.time - list.get(list.size() - 1).time;
			}
			item.tag = tag;

			list.add(item);

			// "%-7d" left-justifies the delta in 7 columns. For example, 250 with tag "dl start"
			// gives "\n250    dl start".
			String txt = String.format("\n%-7d%s", item.delta, item.tag);
			// 保存到文件
			saveAppend(group, txt);
			if (isLog) {
				HtSyLog.i(txt);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public static void log(String group) {
		if (isLog) {
			String msg = getFormatStr(group);
			HtSyLog.i(msg);
		}
	}

	private static final String SAVE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/.htsy/sdklog/";

	static {
		try {
			File folder = new File(SAVE_PATH);
			if (!folder.exists()) {
				folder.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes the old file and then writes from the start, so each start begins a fresh file.
	 */
	private static void saveStart(String group, String val) {
		if (isSaveToFile) {
			File file = new File(getSaveFileName(group));
			if (file.exists()) {
				file.delete();
			}
			saveToFile(group, val, false);
		}
	}

	private static void saveAppend(String group, String val) {
		if (isSaveToFile) {
			saveToFile(group, val, true);
		}
	}

	/**
	 * Gives "<package>.<group>" after init and the bare group name before it.
	 */
	private static String getSaveFileName(String group) {
		String ret = "";
		if (mContext != null) {
			ret = SAVE_PATH + mContext.getPackageName() + "." + group;
		} else {
			ret = SAVE_PATH + group;
		}
		return ret;
	}

	/**
	 * When isAdd is false the write begins at offset 0. IO errors are ignored.
	 */
	private static void saveToFile(String group, String val, boolean isAdd) {
		String path = getSaveFileName(group);
		try (RandomAccessFile log = new RandomAccessFile(path, "rw")) {
			if (isAdd) {
				log.seek(log.length());
			}
			log.write(val.getBytes("utf-8"));
		} catch (IOException e) {
		}

	}

	public static String getSave(String group) {
		String path = getSaveFileName(group);
		String ret = "";
		try (RandomAccessFile log = new RandomAccessFile(path, "rw")) {
			byte[] buf = new byte[(int) log.length()];
			log.read(buf);
			ret = new String(buf, "utf-8");
		} catch (IOException e) {
		}

		return ret;
	}

	public static void clearSave(String group) {
		String path = getSaveFileName(group);
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}

	public static String getFormatStr(String group) {
		try {
			ArrayList<TimeItem> list = null;
			if (mLogMap.containsKey(group)) {
				list = mLogMap.get(group);
			}

			StringBuilder sb = new StringBuilder(1024);
			sb.append("[" + group + "]");
			if (list == null) {
				sb.append("\nno this group");
			} else {
				for (TimeItem item : list) {
					sb.append(String.format("\n%-7d%s", item.delta, item.tag));
				}
				// The total is the last item's time minus the first's. For example, items at 1000
				// and 1800 give 800.
				long total = list.get(list.size() - 1).time - list.get(0).time;

				sb.append("\n[" + total + "] \t total");
				mHasLogMap.put(group, true);
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				return "error";
			} catch (Exception e1) {
			}
		}
		return "";
	}
}
