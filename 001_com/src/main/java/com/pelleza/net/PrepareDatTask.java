/*
 * Reads a list of plugin entries from mUrl on a background thread and, for each entry that passes
 * SignUtil.check, either reuses the local zip or downloads it again, then extracts it into the
 * app's files directory. A download is written to "<zip>_temp" and resumed from that file's
 * current length. It is renamed to the final zip name only after its MD5 equals the entry's sign.
 * A SharedPreferences value keyed "<zip>_sign" records which sign the temp file belongs to. Each
 * entry that passes the signature check gets one loadSuccess or loadFailure call, made on the
 * worker thread.
 */
package com.pelleza.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class PrepareDatTask extends AsyncTask<String, Integer, Void> {

	/**
	 * Number of attempts downLoadDatFromWeb makes. Only an exception uses up an attempt, so three
	 * exceptions end the download.
	 */
	private final int RETRY_TIME = 3;
	/**
	 * Milliseconds to wait between attempts. There is no wait after the last attempt.
	 */
	private final int RETRY_DELAY = 1000;
	private PrePareLoadListener mListener;
	private Context mContext;
	private String mUrl;

	/**
	 * The url given here is the one that is fetched. The arguments passed to execute() are not
	 * read by doInBackground.
	 */
	public PrepareDatTask(Context con, String url,PrePareLoadListener listener) {
		mContext = con;
		this.mUrl = url;
		mListener = listener;
	}

	@Override
	protected Void doInBackground(String... dataUrl) {


		HtSyLog.d("doInBackground下载链接: " + mUrl);

		// Entries are handled one after another in list order, so a slow download delays every
		// later entry.
		List<DatEntry> entries=Helper.parseWebJSONS(mContext,mUrl);
		for (int i=0;i<entries.size();i++) {
			DatEntry entry=entries.get(i);

			//验证签名
			if (!SignUtil.check(entry.getDatSign(),entry.getSignature())){
				// An entry whose sign does not verify against its signature is skipped without any
				// listener call.
				HtSyLog.d("signature fail! ");
				TimeLog.toc("HtSySDK", "dl check " + entry.getName() + " failed");
				continue;
			}


			HtSyLog.d("signature OK! ");
			TimeLog.toc("HtSySDK", "dl check " + entry.getName() + " ok");

			String datUrl = entry.getDatDownLoadUrl();
			String zipName = entry.getDatZipFileName();

			File localZip = Helper.getFile(mContext, entry.getDatZipFileName());
			// A zip already on disk is reused only if its MD5 matches the sign, compared
			// case-insensitively. Appending "" turns a null md5sum result into the text "null",
			// which simply fails to match.
			if (localZip.exists()) {

				String md5 = Helper.md5sum(localZip.getPath()) + "";
				String localSign = entry.getDatSign();

				if (md5.equalsIgnoreCase(localSign)) { //md5没变化


					// If this derived path is missing, the code falls through to a fresh download
					// even though the zip matched.
					if (new File(Helper.getDirFilePath(mContext, zipName)).exists()) {
						TimeLog.toc("HtSySDK",  entry.getName() + " has exist");

						// The extracted plugin is expected at files/<name>/<name>.jar. For
						// example, the name "pay" gives files/pay/pay.jar.
						File file = new File(mContext.getFilesDir().getAbsolutePath()+"/" +entry.getName()+"/" + entry.getName()+".jar");
						if(file.exists()){
							mListener.loadSuccess(entry);
							continue;
						}else {
							TimeLog.toc("HtSySDK",  entry.getName() + " no unzip");
							// The old extraction folder is removed before unzipping, so files from
							// an earlier extraction do not mix with the new ones.
							Helper.deleteFolder(new File(mContext.getFilesDir().getAbsolutePath() + "/" + entry.getName()));
							if(Helper.unzip(Helper.getFile(mContext, entry.getDatZipFileName()), mContext.getFilesDir().getAbsolutePath())){
								TimeLog.toc("HtSySDK",  entry.getName() + " unzip ok");
								HtSyLog.i(entry.getName() + " unzip ok");
								mListener.loadSuccess(entry);
								continue;
							}
							// After an unzip failure, the paths derived from the zip name and the
							// entry name are removed, so the next run does not take the reuse
							// path.
							Helper.deleteFolder(new File(Helper.getDirFilePath(mContext, entry.getDatZipFileName())));
							Helper.deleteFolder(new File(Helper.getDirFilePath(mContext, entry.getName())));
							TimeLog.toc("HtSySDK",  entry.getName() + " unzip err");
							mListener.loadFailure();
							continue;
						}
					}
				}
			}


			long start = System.currentTimeMillis();
			// Appending a space keeps charAt(0) valid even for an empty name. Only this first
			// character appears in the failure log.
			char c = (entry.getName() + " ").charAt(0);
			boolean downFlag = downLoadDatFromWeb(datUrl, zipName, entry.getDatSign());

			if (downFlag) {
				Helper.deleteFolder(new File(mContext.getFilesDir().getAbsolutePath() + "/" + entry.getName()));
				if(Helper.unzip(Helper.getFile(mContext, entry.getDatZipFileName()), mContext.getFilesDir().getAbsolutePath())){
					TimeLog.toc("HtSySDK",  entry.getName() + " download and unzip ok");
					HtSyLog.i(entry.getName() + " download and unzip ok");
					mListener.loadSuccess(entry);
					continue;
				}
				Helper.deleteFolder(new File(Helper.getDirFilePath(mContext, entry.getDatZipFileName())));
				Helper.deleteFolder(new File(Helper.getDirFilePath(mContext, entry.getName())));
				TimeLog.toc("HtSySDK",  entry.getName() + " dl unzip failed, del");
				HtSyLog.d("dl fail unzip " + entry.getDatZipFileName() + ", " + (System.currentTimeMillis() - start));
				mListener.loadFailure();
			} else {
				TimeLog.toc("HtSySDK",  entry.getName() + " dl failed");
				HtSyLog.d("dl fail " + c + ", " + (System.currentTimeMillis() - start));
				mListener.loadFailure();
			}
		}

		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}

	/**
	 * Shows msg.obj as a Toast. The no-argument Handler binds to the looper of the thread that
	 * constructs this task, so messages sent from the worker thread are shown there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
		};
	};

	/**
	 * Returns true only when the temp file's MD5 equals datSign and the rename to the final zip
	 * succeeds. A read that completes but fails verification or the rename ends the loop without a
	 * retry.
	 */
	private boolean downLoadDatFromWeb(String datUrl,String zipName,String datSign) {
		if (DebugUtil.debugToast) {
			Message msg = new Message();
			StringBuilder builder = new StringBuilder();
			builder.append("文件：").append(zipName).append(" 开始下载");
			msg.obj = builder.toString();
			mHandler.sendMessage(msg);
		}

		HtSyLog.d("downLoadDatFromWeb准备下载插件: " + zipName);

		boolean downloadFlag = false;
		URL url ;

		long beginTime = System.currentTimeMillis();

		// 下载过程中使用的临时文件名
		String tempName = zipName+"_temp";

		// Counts failed attempts. The partial download stays under tempName, and the final zip
		// name appears only through a rename after verification.
		int time = 0;
		// 当重连大于3次时就结束产本次下载
		while (time < RETRY_TIME) {
			try {

				String prefSignKey = zipName+"_sign";

				SharedPreferences sp = mContext.getSharedPreferences(PLUGIN_INFO, Context.MODE_PRIVATE);

				String sign = sp.getString(prefSignKey, "");

				// A different stored sign means the temp file belongs to another version. It is
				// deleted so that resuming cannot append new bytes to old ones.
				if (!datSign.equals(sign)) {
					// 如果md5不一致就删除现有目录下文件
					mContext.deleteFile(tempName);
				}

				// The new sign is committed before any bytes are read, so a later attempt or run
				// resumes this same temp file.
				sp.edit().putString(prefSignKey, datSign).commit();

				url = new URL(datUrl);

				File tempFile = Helper.getFile(mContext, tempName);

				// This first connection is used only to read Content-Length, which is -1 when the
				// server sends none. The ranged request goes through the second connection.
				HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();
				int fileLength = httpConnection.getContentLength();

				httpConnection = (HttpURLConnection) url.openConnection();
				RandomAccessFile outputStream = new RandomAccessFile(tempFile, "rw");

				// Opening with "rw" creates a missing file, so a fresh download resumes from
				// position 0.
				long fileDownPosition = outputStream.length();

				// 表示已经下载完成
				if (fileDownPosition == fileLength) {
					// The temp file is already as long as the server reports, so it is verified
					// and renamed without a request.
					TimeLog.toc("HtSySDK", "dl existed");
					String md5 = Helper.md5sum(Helper.getFile(mContext, tempName).getAbsolutePath());
					// This comparison is exact and case-sensitive, unlike the case-insensitive
					// check in doInBackground.
					if (datSign.equals(md5)) {
						File zipFile = Helper.getNewFilePath(mContext, zipName);
						if (zipFile.exists()) {
							// An old zip is removed first so the rename targets a free name.
							zipFile.delete();
						}
						// 重命名此文件
						if (tempFile.renameTo(zipFile)) {
							downloadFlag = true;
							TimeLog.toc("HtSySDK", "dl existed ok");
							outputStream.close();
							return downloadFlag;
						}
					} else {
						mContext.deleteFile(tempName);
					}
				}

				// Positions the file at its end so the new bytes append to what is already there.
				outputStream.seek(fileDownPosition);

				// Only the connect phase has a timeout. No read timeout is set.
				httpConnection.setConnectTimeout(5000);
				httpConnection.setRequestProperty("Referer", url.toString());
				// For example, with 1000 bytes on disk and a reported length of 5000, the header
				// is "bytes=1000-5000".
				httpConnection.setRequestProperty("RANGE", "bytes=" + fileDownPosition + "-" + fileLength);

				InputStream is = httpConnection.getInputStream();

				byte[] buf = new byte[8192];
				// Counts only the bytes read in this attempt, not those resumed from disk.
				int sum = 0;
				int numread;
				TimeLog.toc("HtSySDK", "dl start");
				while(true) {
					numread = is.read(buf);
					// 读完就退出
					if (numread <= 0) {
						// At end of stream the whole temp file is hashed, including bytes from
						// earlier attempts.
						String md5 = Helper.md5sum(Helper.getFile(mContext, tempName).getAbsolutePath());
						HtSyLog.d("文件下载完成,下载地址:"+datUrl);
						if (datSign.equals(md5)) { // 进行md5 信息对比
							File zipFile = Helper.getNewFilePath(mContext, zipName);
							if (zipFile.exists()) {
								zipFile.delete();
							}
							// 重命名此文件
							if (tempFile.renameTo(zipFile)) {
								if (DebugUtil.debugToast) {
									Message msg = new Message();
									StringBuilder builder = new StringBuilder();
									builder.append("文件：").append(zipName)
											.append(" 下载完成").append("\n耗时 ");
									// For example, 1500 ms prints as "1.50".
									float seconds = (System.currentTimeMillis() - beginTime) / 1000.0f;
									builder.append(String.format("%.2f", seconds));
									builder.append("s");
									msg.obj = builder.toString();
									mHandler.sendMessage(msg);
								}

								TimeLog.toc("HtSySDK", "dl end");
								downloadFlag = true;
								long dl = System.currentTimeMillis() - beginTime;
								// For example, "pay.zip" is logged as "pay", followed by the last
								// four MD5 characters.
								HtSyLog.d("end "+ zipName.substring(0, zipName.length() - 4) + ", " + dl + ", " + md5.substring(md5.length() - 4));
							}
						} else { // 文件MD5 信息对比失败
							TimeLog.toc("HtSySDK", "dl end, check err");
							HtSyLog.d("md5验证失败,下载地址:"+datUrl);
							// A hash mismatch deletes the temp file, so the next run starts from
							// zero. downloadFlag stays false.
							mContext.deleteFile(tempName);
						}

						if (outputStream != null) {
							outputStream.close();
						}

						if (is != null) {
							is.close();
						}
						break;

					}
					outputStream.write(buf, 0, numread);

					// The value is a percent of the reported length. For example, 4096 bytes of
					// 8192 gives 50.
					sum += numread;

					// 进行进度的实时查询,以便更新数据
					publishProgress(sum * 100 / fileLength);
				}
				// Leaves the retry loop after any completed read, whether or not verification
				// passed.
				break;

			} catch (MalformedURLException e) {
				// All three catch blocks do the same thing. Each logs, counts one attempt and
				// sleeps RETRY_DELAY unless attempts are used up. The temp file and stored sign
				// are kept, so the next attempt resumes.
				e.printStackTrace();
				SLog.e(e);
				TimeLog.toc("HtSySDK", "dl Exception " + e.getMessage());
				time++;
				if (time < RETRY_TIME) {
					try {
						Thread.sleep(RETRY_DELAY);
					} catch (InterruptedException e1) {
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				SLog.e(e);
				TimeLog.toc("HtSySDK", "dl Exception " + e.getMessage());
				time++;

				if (time < RETRY_TIME) {
					try {
						Thread.sleep(RETRY_DELAY);
					} catch (InterruptedException e1) {
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				SLog.e(e);
				TimeLog.toc("HtSySDK", "dl Exception " + e.getMessage());
				time++;
				if (time < RETRY_TIME) {
					try {
						Thread.sleep(RETRY_DELAY);
					} catch (InterruptedException e1) {
					}
				}
			}
		}

		// False when attempts ran out or the downloaded data failed verification.
		return downloadFlag;
	}

	/**
	 * Name of the SharedPreferences file that holds the "<zip>_sign" values.
	 */
	private static final String PLUGIN_INFO = "plugin_down_file";

	/**
	 * Called from doInBackground, so on the worker thread. loadFailure takes no argument and does
	 * not identify the entry.
	 */
	public interface PrePareLoadListener {

		void loadFailure();

		void loadSuccess(DatEntry datEntry);
	}
}
