/*
 * Downloads one URL with HTTP GET on a background thread, writing to savePath plus ".tmp" and
 * renaming that file to savePath only when the stream ends. The string parameters are the expected
 * size, the URL, the save path, then optionally byte-count progress instead of percent (default
 * false) and whether to discard an existing temp file (default true). When an old temp file is
 * kept, that many bytes of the new response are skipped and the rest is appended. Listener
 * callbacks run on the UI thread: onStart, onPregress per chunk, then onFinish or onDownloadError.
 */
package com.welnenix.jacupoint.task;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloadTask extends AsyncTask<String, Integer, Boolean> {
	private FileDownloadListener mListener;
	private String mExceptionMsg=null;
	/**
	 * volatile because stop() is called from another thread while the read loop polls this flag.
	 */
	private volatile boolean mbStopped=false;
	private boolean mbPublishProgressBySize=false;

	public FileDownloadTask(FileDownloadListener listener) {
		mListener=listener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mExceptionMsg=null;
		mListener.onStart();
	}
	@Override
	protected Boolean doInBackground(String... param) {
		try {
			// A value that is not a long lands in the catch and becomes the error message.
			long fileSize=Long.parseLong(param[0]);
			String fileUrl=param[1];
			String savePath=param[2];
			mbPublishProgressBySize=param.length>3?Boolean.parseBoolean(param[3]):false;
			Boolean deleteOldFile=param.length>4?Boolean.parseBoolean(param[4]):true;
			if (downloadFile(fileSize, fileUrl, savePath, deleteOldFile)) return true;
			// A stopped download makes downloadFile return false, and this turns that into an
			// error for the listener.
			if (mbStopped) mExceptionMsg="Cancelled by user";
		}catch(Exception e){
			e.printStackTrace();
			mExceptionMsg=e.getMessage();
		}
		return false;
	}

	private Boolean downloadFile(long length, String url, String savePath, Boolean deleteOldFile) throws Exception {
		boolean clipFinsh = false;
		String tempFilePath = savePath+".tmp";

		File tempfile = new File(tempFilePath);
		if(deleteOldFile) tempfile.delete();
		long offset = 0;
		if(tempfile.exists()) offset = tempfile.length();
		try {
			File fileFolder = tempfile.getParentFile();
			fileFolder.mkdirs();
		} catch (Exception e){
			throw e;
		}

		URL httpUrl = new URL(url);
		HttpURLConnection connection = (HttpURLConnection) httpUrl.openConnection();
		try {
		connection.setRequestMethod("GET");
		connection.connect();

		long responseLength = connection.getContentLength();

		// Example: no Content-Length (-1) with an expected size of 0 measures progress against
		// 10485760 bytes; a server length of 2000 against 1500 expected gives 2000; a smaller
		// server length keeps the expected size.
		if (responseLength == -1 && length == 0) length = 10485760;
		else if (responseLength >= length) length = responseLength;

		// A temp file already at least this long counts as complete, and the body is never read.
		if (offset >= length) clipFinsh = true;
		else{
			InputStream in = connection.getInputStream();
			try {
			if (in != null) {
				// skip the part already in the temp file
				long i = 0;
				// No Range header is sent, so the response starts at byte 0 and the cached prefix
				// is skipped; if skip makes no progress, one byte is read, and end of stream stops
				// the loop.
				while (offset > 0) {
					long tmp;
					tmp = in.skip(offset);
					if (tmp <= 0) {
						if (in.read() < 0) break;
						tmp = 1;
					}
					offset -= tmp;
					i += tmp;
					doProgress(length, i);
				}

				// Append mode places the new bytes after the kept prefix.
				FileOutputStream fout = new FileOutputStream(tempfile, true);
				try {
				byte[] buf = new byte[1024];
				while (!mbStopped) {
					int read = in.read(buf);
					// Only end of stream marks completion; leaving through stop() keeps the temp
					// file, which can be resumed later with deleteOldFile false.
					if (read < 0){
						doProgress(length, length);
						clipFinsh = true;
						break;
					}
					fout.write(buf, 0, read);
					i += read;
					//calculate progress
					doProgress(length, i);
				}
				fout.flush();
				} finally {
					fout.close();
				}
			}
			} finally {
				if (in != null) in.close();
			}
		}
		} finally {
			connection.disconnect();
		}

		if(clipFinsh){
			File fileRealName = new File(savePath);
			// Removes any earlier file at savePath so the rename can take its place.
			fileRealName.delete();
			tempfile.renameTo(fileRealName);
		}
		return clipFinsh;
	}

	@Override
	protected void onPostExecute(Boolean aVoid) {
		super.onPostExecute(aVoid);
		// onFinish can still receive false when no error message was recorded, for example when
		// getInputStream returned null.
		if (mExceptionMsg==null){
			mListener.onFinish(aVoid);
		}else{
			mListener.onDownloadError(mExceptionMsg);
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		mListener.onPregress(values[0]);
	}

	private void doProgress(long length, long i){
		// Percent mode: 512 of 1024 bytes gives 50; byte mode passes the raw count cast to int.
		if(mbPublishProgressBySize) publishProgress((int)(i));
		else publishProgress((int)(i * 1f / length * 100f));
	}

	public void stop(){
		mbStopped=true;
	}

	public interface FileDownloadListener{
		void onStart();
		void onPregress(int iValue);
		void onFinish(boolean success);
		void onDownloadError(String msg);
	}
}
