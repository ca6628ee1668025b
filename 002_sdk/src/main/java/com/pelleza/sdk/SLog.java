/*
 * Keeps an error log on external storage: e appends a timestamped stack trace, getSave reads the
 * whole file back and clearSave deletes it. The file is named baseerr, with the package name in
 * front once init gets a context, so calls before init use a different file from calls after.
 */
package com.pelleza.sdk;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.util.Date;

public class SLog {
	private static final String SAVE_FILE_NAME = "baseerr";
	private static String SAVE_FILE = SAVE_FILE_NAME;

	private static final String SAVE_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/.htsy/sdklog/";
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
	 * 初始化 
	 */
	public static void init(Context context) {
		if(context != null){
			try{
				SAVE_FILE = context.getPackageName()+"."+SAVE_FILE_NAME;
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	public static void e(Exception e) {
		saveException(e);
	}
	public static String getSave(){
		String file = SAVE_PATH+SAVE_FILE;
		String str = "";
		byte[] buf;
		try {
			// Mode rw creates an empty file when none exists, so a missing log reads as an empty
			// string; bytes are decoded with the platform default charset.
			RandomAccessFile raf = new RandomAccessFile(file, "rw");
	        buf = new byte[(int)raf.length()];
	        raf.read(buf);
	        str = new String(buf);
	        raf.close();
		} catch (IOException e) {
		}	
		return str;
	}
	public static void clearSave(){
		String file = SAVE_PATH+SAVE_FILE;
		File f = new File(file);
		if(f.exists()){
			f.delete();
		}
	}
	private static void saveException(Exception e) {
		FileWriter fw = null;
		PrintWriter pw = null;
		try {
			File file = new File(SAVE_PATH+SAVE_FILE);
			// Once the log passes 61440 bytes (60 * 1024) it is deleted and started again, so a
			// 61500-byte log is wiped before the next trace is written.
			if (file != null && file.exists() && file.length()>(1024*60)) {
				file.delete();
			}
			if (file != null && !file.exists()) {
				file.createNewFile();
			}
			// Opening in append mode adds each trace after the earlier ones; the finally block
			// closes both writers again when an exception skipped the closes above.
			fw = new FileWriter(file, true);
			pw = new PrintWriter(fw);
			pw.println("===== "+new Date().toLocaleString() + " =====");
			e.printStackTrace(pw);
			pw.close();
			fw.close();
		} catch (Exception e2) {
		} finally{
			if(pw!=null){
				pw.close();
			}
			if(fw != null){
				try {
					fw.close();
				} catch (IOException e1) {
				}
			}
		}
	}
}
