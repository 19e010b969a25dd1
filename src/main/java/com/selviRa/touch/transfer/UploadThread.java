package com.selviRa.touch.transfer;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.selviRa.touch.Hooker;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.util.UUID;

/**
 * Posts one task's file as multipart/form-data, starting seek_offset bytes in, and hands the
 * response body to Hooker.onUploadFinished.
 */
public class UploadThread extends Thread {
	private int mfileID;
	Proxy mProxy = null;

	private int connectTimeout;
	private int readTimeout;

	public UploadThread(int fileID) {
		connectTimeout = 30000;
		readTimeout = 30000;
		mfileID = fileID;
	}

	/**
	 * This never clears a proxy set by an earlier call.
	 */
	private void setupProxy() {
		ConnectivityManager connectivityManager = (ConnectivityManager) Hooker.appContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		if (info != null && info.isAvailable()
				&& info.getType() == ConnectivityManager.TYPE_MOBILE) {
			String proxyHost = android.net.Proxy.getDefaultHost();
			int port = android.net.Proxy.getDefaultPort();
			if (proxyHost != null) {
				InetSocketAddress socketAddress = new InetSocketAddress(
						proxyHost, port);
				mProxy = new Proxy(Proxy.Type.HTTP, socketAddress);
			}
		}
	}

	public String uploadFile(String fileName, String url, int seek_offset,
			int fileID) {
		String end = "\r\n";
		String two_hyphens = "--";
		// A fresh random boundary per request makes it unlikely that file bytes match the
		// delimiter.
		String boundary = UUID.randomUUID().toString();
		// Null arguments report a null result before any connection is opened.
		if (fileName == null) {
			Log.e("thread_uploadFile", "filePath null");
			Hooker.onUploadFinished(null, fileID);
			return null;
		}
		if (url == null) {
			Log.e("thread_uploadFile", "url null");
			Hooker.onUploadFinished(null, fileID);
			return null;
		}

		File uploadFile = new File(fileName);
		String result = null;

		setupProxy();

		try {
			URL urlObj = new URL(url);
			HttpURLConnection con;
			if (mProxy != null)
				con = (HttpURLConnection) urlObj.openConnection(mProxy);
			else
				con = (HttpURLConnection) urlObj.openConnection();

			con.setReadTimeout(readTimeout);
			con.setConnectTimeout(connectTimeout);
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setRequestMethod("POST");
			con.setRequestProperty("Charset", "utf-8");
			con.setRequestProperty("connection", "keep-alive");
			con.setRequestProperty("Content-Type", "multipart/form-data"
					+ ";boundary=" + boundary);

			if (uploadFile != null) {
				DataOutputStream dos = new DataOutputStream(
						con.getOutputStream());

				StringBuffer sb = new StringBuffer();
				sb.append(two_hyphens + boundary + end);

				sb.append("Content-Disposition: form-data; name=\"uploadedfile\"; filename=\""
						+ uploadFile.getName() + "\"" + end);
				sb.append("Content-Type: application/octet-stream; charset=utf-8"
						+ end);
				sb.append(end);
				// Uses the platform default charset, so non-ASCII file names are sent in that
				// encoding.
				dos.write(sb.toString().getBytes());

				InputStream is = new FileInputStream(uploadFile);
				long skipped = 0;
				int seek_offset_left = seek_offset;
				// skip may skip fewer bytes than asked, so it repeats until the offset is used up.
				while (seek_offset_left > 0) {
					skipped = is.skip(seek_offset_left);
					if (skipped == -1) {
						is.close();
						throw new RuntimeException(": unexpected EOF");
					}
					seek_offset_left -= skipped;
				}
				byte[] bytes = new byte[1024];
				int len = 0;

				while ((len = is.read(bytes)) != -1) {
					dos.write(bytes, 0, len);
				}
				is.close();
				// A CRLF ends the file part, then "--boundary--" closes the body.
				dos.write(end.getBytes());
				dos.write((two_hyphens + boundary + two_hyphens + end).getBytes());
				dos.flush();
				// an error status makes getInputStream throw: the result stays null
				BufferedReader in = new BufferedReader(new InputStreamReader(
						con.getInputStream()));
				StringBuffer answer = new StringBuffer();
				String line;
				// readLine strips line breaks, so result is the lines joined with no separator.
				while ((line = in.readLine()) != null)
					answer.append(line);
				in.close();
				result = answer.toString();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			ExceptionReporter.report(e);
		} catch (IOException e) {
			e.printStackTrace();
			ExceptionReporter.report(e);
		}
		Hooker.onUploadFinished(result, fileID);
		return result;
	}

	@Override
	public void run() {
		// Source, target and offset are read together under the task lock; nulls are handled in
		// uploadFile.
		Hooker.lockTask(mfileID);
		String fileName = Hooker.getTaskSource(mfileID);
		String url = Hooker.getTaskTarget(mfileID);
		int offset = Hooker.getTaskOffset(mfileID);
		Hooker.unlockTask(mfileID);
		// Polls every 500 ms; an interrupt does not end the wait.
		while (!ExceptionReporter.canUpload()) {
			try {
				sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		Log.e("thread_uploadFile", "begin upload, mFileID:" + mfileID);
		ExceptionReporter.uploadStarted();
		uploadFile(fileName, url, offset, mfileID);
		ExceptionReporter.uploadFinished();
		Log.e("thread_uploadFile", "end upload");
	}
}
