/*
 * Downloads a URL to a file over HTTP with resume support. Bytes go first into saveTo plus ".tmp",
 * and only a completed, uncancelled download is renamed to saveTo. On a retry, the length of the
 * existing temporary file is skipped on the response stream, so the whole body is requested and
 * the part already held is discarded. readyRestart deletes both files to force a fresh start.
 */
package com.welnenix.moxibustadvisor;

import android.app.ProgressDialog;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadFile
{

	public interface CancelInterface
	{
		boolean isCancel();
	}

	public static boolean down(String fileName, String saveTo)
	{
		return down(fileName, saveTo, 0, null, null);
	}

	public static boolean down(String fileName, String saveTo, long maxLen)
	{
		return down(fileName, saveTo, maxLen, null, null);
	}

	public static boolean down(String fileName, String saveTo, long maxLen, CancelInterface cancel)
	{
		return down(fileName, saveTo, maxLen, cancel, null);
	}

	public static void readyRestart(String saveTo)
	{
		File file = new File(saveTo + ".tmp");
		file.delete();
		file = new File(saveTo);
		file.delete();
	}
	
	/**
	 * A nonzero maxLen acts as a minimum expected size. cancel is polled before each read, and a
	 * cancelled download leaves the temporary file for a later resume.
	 */
	public static boolean down(String fileName, String saveTo, long maxLen, CancelInterface cancel, ProgressDialog dlgProgress)
	{
		boolean success = false;
		File file = new File(saveTo + ".tmp");
		long fileSizeDownloaded = file.length();
		try
		{
			file.getParentFile().mkdirs(); // generate path
		} catch (Exception e)
		{
			return false;
		}

		InputStream inputStream = null;
		FileOutputStream outputStream = null;
		HttpURLConnection hc = null;
		try
		{
			URL url = new URL(fileName);
			hc = (HttpURLConnection) url.openConnection();
			hc.setRequestMethod("GET");
			hc.connect();
			long fileSize = hc.getContentLength();
			// An unknown length with no maxLen is taken as 10 MiB, and a reported length below
			// maxLen is raised to maxLen. This size drives both the progress percentage and the
			// already-complete check.
			if (fileSize == -1 && maxLen == 0)
				fileSize = 10 * 1024 * 1024;
			else if (fileSize < maxLen)
				fileSize = maxLen;

			// If the temporary file already holds at least the expected size, it is renamed to the
			// destination without reading the body.
			if (fileSizeDownloaded >= fileSize)
			{
				File fileDest = new File(saveTo);
				fileDest.delete();
				return file.renameTo(fileDest);
			}
			inputStream = hc.getInputStream();
			if (inputStream != null)
			{
				long fileSizeTotalProcessed = 0;
				while (fileSizeDownloaded > 0)
				{
					// skip may return fewer bytes or none. On none, one byte is read instead, and
					// reaching end of stream before the old length is consumed fails the download.
					long skippedSize = inputStream.skip(fileSizeDownloaded);
					if (skippedSize <= 0)
					{
						if (inputStream.read() == -1)
							return false;
						skippedSize = 1;
					}
					fileSizeDownloaded -= skippedSize;
					fileSizeTotalProcessed += skippedSize;
					// Progress counts skipped bytes too. With fileSize 2000 and 500 bytes
					// processed, it is 100 * 500 / 2000 = 25.
					if (dlgProgress != null && fileSize > 0)
						dlgProgress.setProgress((int) (100 * fileSizeTotalProcessed / fileSize));
				}

				// Append mode keeps the earlier bytes in front of the new ones.
				outputStream = new FileOutputStream(file, true);
				int bytesRead;
				byte[] buffer = new byte[1024];
				while ((cancel == null || !cancel.isCancel()) && (bytesRead = inputStream.read(buffer)) != -1)
				{
					outputStream.write(buffer, 0, bytesRead);

					fileSizeTotalProcessed += bytesRead;
					if (dlgProgress != null && fileSize > 0)
						dlgProgress.setProgress((int) (100 * fileSizeTotalProcessed / fileSize));
				}
				outputStream.flush();
				outputStream.close();
				if (cancel == null || !cancel.isCancel())
				{
					success = true;
				}
			}
		} catch (FileNotFoundException e)
		{
			Log.d("moxa", "DownloadFileTask, FileNotFoundException: " + fileName.substring(fileName.lastIndexOf('/') + 1));
		} catch (IOException e)
		{
			e.printStackTrace();
		} finally
		{
			closeQuietly(outputStream);
			closeQuietly(inputStream);
			if (hc != null)
				hc.disconnect();
		}
		if (success)
		{
			File fileDest = new File(saveTo);
			fileDest.delete();
			file.renameTo(fileDest);
		}
		return success;
	}

	private static void closeQuietly(Closeable c)
	{
		if (c == null)
			return;
		try
		{
			c.close();
		} catch (IOException e)
		{
		}
	}
}
