/*
 * Appends exception stack traces, each under a timestamp header, to a log file in an
 * external-storage folder. It also reads that file back or deletes it. init renames the file from
 * "sdkerr" to "<package>.sdkerr", so calls made before init write to the plain name.
 */
package com.pelleza.net;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.util.Date;

public class SLog {
	
			private static final String SAVE_FILE_NAME = "sdkerr";

			private static String SAVE_FILE = SAVE_FILE_NAME;
			/**
			 * The folder is created once in the static block below. Any failure there is only
			 * printed, after which later writes fail quietly.
			 */
			private static final String SAVE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/.htsy/sdklog/";

			static {
				try {
					File folder = new File(SAVE_PATH);
					if (!folder.exists()) {
						folder.mkdirs();
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			public static void init(Context context) {
				if (context != null) {
					try {
						String name = context.getPackageName();
						// For example, the package a.b gives the file a.b.sdkerr.
						SAVE_FILE = name + "."+SAVE_FILE_NAME;
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
			public static void e(Exception e) {
				saveException(e);
			}
			
			/**
			 * Reads the whole file as one string in the platform default charset. "rw" creates a
			 * missing file, so a missing file gives an empty result, as does any IO error.
			 */
			public static String getSave() {
				String path = SAVE_PATH + SAVE_FILE;
				String ret = "";
				RandomAccessFile log;
				try {
					log = new RandomAccessFile(path, "rw");
					byte[] buf = new byte[(int) log.length()];
					log.read(buf);
					ret = new String(buf);
					log.close();
				} catch (IOException e) {
				}
				
				return ret;
			}
			
			public static void clearSave() {
				String path = SAVE_PATH + SAVE_FILE;
				File file = new File(path);
				if (file.exists()) {
					file.delete();
				}
			}

			private static void saveException(Exception e) {
				FileWriter fw = null;
				PrintWriter pw = null;
				try {
					File logFile = new File(SAVE_PATH + SAVE_FILE);
					// The limit is 60 * 1024 = 61440 bytes. A file past that size is deleted and
					// restarted, so only recent traces remain.
					if (logFile.exists() && logFile.length() > 60 * 1024) {
						logFile.delete();
					}
					if (!logFile.exists()) {
						logFile.createNewFile();
					}
					fw = new FileWriter(logFile, true);
					pw = new PrintWriter(fw);
					pw.println("===== " + new Date().toLocaleString() + " =====");

					e.printStackTrace(pw);
					pw.close();
					fw.close();
				} catch (Exception ex) {
					if (pw != null) {
						pw.close();
					}
					if (fw != null) {
						try {
							fw.close();
						} catch (IOException exx) {

						}
					}
				} finally {
					if (pw != null) {
						pw.close();
					}
					if (fw != null) {
						try {
							fw.close();
						} catch (IOException exx) {

						}
					}
				}
			}

}
