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

	private final int RETRY_TIME = 3;
	private final int RETRY_DELAY = 1000;
	private PrePareLoadListener mListener;
	private Context mContext;
	private String Url;

	public PrepareDatTask(Context con, String Url,PrePareLoadListener listener) {
		mContext = con;
		this.Url = Url;
		mListener = listener;
	}

	@Override
	protected Void doInBackground(String... dataUrl) {


		HtSyLog.d("doInBackground下载链接: " + Url);

		List<DatEntry> datsJson=Helper.parseWebJSONS(mContext,Url);
		for (int i=0;i<datsJson.size();i++) {
			DatEntry datEntery=datsJson.get(i);

			//验证签名
			if (!SignUtil.check(datEntery.getDatSign(),datEntery.getSignature())){
				HtSyLog.d("signature fail! ");
				TimeLog.toc("HtSySDK", "dl check " + datEntery.getName() + " failed");
				continue;
			}


			HtSyLog.d("signature OK! ");
			TimeLog.toc("HtSySDK", "dl check " + datEntery.getName() + " ok");

			String datUrl = datEntery.getDatDownLoadUrl();
			String mSuccessDownDatName = datEntery.getDatZipFileName();

			File localZip = Helper.getFile(mContext, datEntery.getDatZipFileName());
			if (localZip.exists()) {

				String md5 = "";
				md5 = Helper.md5sum(localZip.getPath()) + "";
				String localSign = datEntery.getDatSign();

				if (md5.equalsIgnoreCase(localSign)) { //md5没变化


					if (new File(Helper.getDirFilePath(mContext, mSuccessDownDatName)).exists()) {
						TimeLog.toc("HtSySDK",  datEntery.getName() + " has exist");

						File file = new File(mContext.getFilesDir().getAbsolutePath()+"/" +datEntery.getName()+"/" + datEntery.getName()+".jar");
						if(file.exists()){
							mListener.loadSuccess(datEntery);
							continue;
						}else {
							TimeLog.toc("HtSySDK",  datEntery.getName() + " no unzip");
							Helper.deleteFolder(new File(mContext.getFilesDir().getAbsolutePath() + "/" + datEntery.getName()));
							if(Helper.unzip(Helper.getFile(mContext, datEntery.getDatZipFileName()), mContext.getFilesDir().getAbsolutePath())){
								TimeLog.toc("HtSySDK",  datEntery.getName() + " unzip ok");
								HtSyLog.i(datEntery.getName() + " unzip ok");
								mListener.loadSuccess(datEntery);
								continue;
							}
							Helper.deleteFolder(new File(Helper.getDirFilePath(mContext, datEntery.getDatZipFileName())));
							Helper.deleteFolder(new File(Helper.getDirFilePath(mContext, datEntery.getName())));
							TimeLog.toc("HtSySDK",  datEntery.getName() + " unzip err");
							mListener.loadFailure();
							continue;
						}
					}
				}
			}


			long start = System.currentTimeMillis();
			char c = (datEntery.getName() + " ").charAt(0);
			boolean downFlag = false;

			downFlag = downLoadDatFromWeb(datUrl, mSuccessDownDatName, datEntery.getDatSign());

			if (downFlag) {
				Helper.deleteFolder(new File(mContext.getFilesDir().getAbsolutePath() + "/" + datEntery.getName()));
				if(Helper.unzip(Helper.getFile(mContext, datEntery.getDatZipFileName()), mContext.getFilesDir().getAbsolutePath())){
					TimeLog.toc("HtSySDK",  datEntery.getName() + " download and unzip ok");
					HtSyLog.i(datEntery.getName() + " download and unzip ok");
					mListener.loadSuccess(datEntery);
					continue;
				}
				Helper.deleteFolder(new File(Helper.getDirFilePath(mContext, datEntery.getDatZipFileName())));
				Helper.deleteFolder(new File(Helper.getDirFilePath(mContext, datEntery.getName())));
				TimeLog.toc("HtSySDK",  datEntery.getName() + " dl unzip failed, del");
				HtSyLog.d("dl fail unzip " + datEntery.getDatZipFileName() + ", " + (System.currentTimeMillis() - start));
				mListener.loadFailure();
			} else {
				TimeLog.toc("HtSySDK",  datEntery.getName() + " dl failed");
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

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
		};
	};

	private boolean downLoadDatFromWeb(String datUrl,String mSuccessDownDatName,String datSign) {
		if (DebugUtil.debugToast) {
			Message msg = new Message();
			StringBuilder builder = new StringBuilder();
			builder.append("文件：").append(mSuccessDownDatName).append(" 开始下载");
			msg.obj = builder.toString();
			mHandler.sendMessage(msg);
		}

		HtSyLog.d("downLoadDatFromWeb准备下载插件: " + mSuccessDownDatName);

		boolean downloadFlag = false;
		URL url ;

		long beginTime = System.currentTimeMillis();

		// 下载过程中使用的临时文件名
		String TEMPORARY_DOWN_DEX_NAME = mSuccessDownDatName+"_temp";

		int time = 0;
		// 当重连大于3次时就结束产本次下载
		while (time < RETRY_TIME) {
			try {

				String prefSignKey = mSuccessDownDatName+"_sign";

				SharedPreferences sp = mContext.getSharedPreferences(PLUGIN_INFO, Context.MODE_PRIVATE);

				String sign = sp.getString(prefSignKey, "");

				if (!datSign.equals(sign)) {
					// 如果md5不一致就删除现有目录下文件
					mContext.deleteFile(TEMPORARY_DOWN_DEX_NAME);
				}

				sp.edit().putString(prefSignKey, datSign).commit();

				url = new URL(datUrl);

				File temporaryDownDexFile = Helper.getFile(mContext, TEMPORARY_DOWN_DEX_NAME);

				HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();
				int fileLength = httpConnection.getContentLength();

				httpConnection = (HttpURLConnection) url.openConnection();
				RandomAccessFile outputStream = new RandomAccessFile(temporaryDownDexFile, "rw");

				long fileDownPosition = outputStream.length();

				// 表示已经下载完成
				if (fileDownPosition == fileLength) {
					TimeLog.toc("HtSySDK", "dl existed");
					String md5 = Helper.md5sum(Helper.getFile(mContext, TEMPORARY_DOWN_DEX_NAME).getAbsolutePath());
					if (datSign.equals(md5)) {
						File mSuccessDownDatFile = Helper.getNewFilePath(mContext, mSuccessDownDatName);
						if (mSuccessDownDatFile.exists()) {
							mSuccessDownDatFile.delete();
						}
						// 重命名此文件
						boolean isChangeName = temporaryDownDexFile.renameTo(mSuccessDownDatFile);

						if (isChangeName) {
							downloadFlag = true;
							TimeLog.toc("HtSySDK", "dl existed ok");
							outputStream.close();
							return downloadFlag;
						}
					} else {
						mContext.deleteFile(TEMPORARY_DOWN_DEX_NAME);
					}
				}

				outputStream.seek(fileDownPosition);

				httpConnection.setConnectTimeout(5000);
				httpConnection.setRequestProperty("Referer", url.toString());
				long endPosition = fileLength;
				httpConnection.setRequestProperty("RANGE", "bytes=" + fileDownPosition + "-" + endPosition);

				InputStream is = httpConnection.getInputStream();

				byte[] buf = new byte[8192];
				int sum = 0;
				int numread;
				TimeLog.toc("HtSySDK", "dl start");
				while(true) {
					numread = is.read(buf);
					// 读完就退出
					if (numread <= 0) {
						String md5 = Helper.md5sum(Helper.getFile(mContext, TEMPORARY_DOWN_DEX_NAME).getAbsolutePath());
						HtSyLog.d("文件下载完成,下载地址:"+datUrl);
						if (datSign.equals(md5)) { // 进行md5 信息对比
							File mSuccessDownDatFile = Helper.getNewFilePath(mContext, mSuccessDownDatName);
							if (mSuccessDownDatFile.exists()) {
								mSuccessDownDatFile.delete();
							}
							// 重命名此文件
							boolean isChangeName = temporaryDownDexFile.renameTo(mSuccessDownDatFile);

							if (isChangeName) {
								if (DebugUtil.debugToast) {
									Message msg = new Message();
									StringBuilder builder = new StringBuilder();
									builder.append("文件：").append(mSuccessDownDatName)
											.append(" 下载完成").append("\n耗时 ");
									float now = (System.currentTimeMillis() - beginTime) / 1000.0f;
									builder.append(String.format("%.2f", now));
									builder.append("s");
									msg.obj = builder.toString();
									mHandler.sendMessage(msg);
								}

								TimeLog.toc("HtSySDK", "dl end");
								downloadFlag = true;
								long dl = System.currentTimeMillis() - beginTime;
								HtSyLog.d("end "+ mSuccessDownDatName.substring(0, mSuccessDownDatName.length() - 4) + ", " + dl + ", " + md5.substring(md5.length() - 4));
							}
						} else { // 文件MD5 信息对比失败
							TimeLog.toc("HtSySDK", "dl end, check err");
							HtSyLog.d("md5验证失败,下载地址:"+datUrl);
							mContext.deleteFile(TEMPORARY_DOWN_DEX_NAME);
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

					sum += numread;

					// 进行进度的实时查询,以便更新数据
					publishProgress(sum * 100 / fileLength);
				}
				break;

			} catch (MalformedURLException e) {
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

		return downloadFlag;
	}

	private static final String PLUGIN_INFO = "plugin_down_file";

	public interface PrePareLoadListener {

		void loadFailure();

		void loadSuccess(DatEntry datEntry);
	}
}
