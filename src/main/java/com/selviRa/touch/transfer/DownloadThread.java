package com.selviRa.touch.transfer;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.selviRa.touch.Hooker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;

/**
 * Downloads one task's file via a .tmp file. A stop or read error leaves a .td file so a later run
 * resumes with a Range request.
 */
public class DownloadThread extends Thread {
	private int mfileID;
	Proxy proxy = null;

	private int connectTimeout;
	private int readTimeout;

	public DownloadThread(int fileID) {
		connectTimeout = 30000;
		readTimeout = 30000;
		mfileID = fileID;
	}

	/**
	 * Little-endian: {0x10, 0x27, 0, 0} gives 10000. The & 0xFF stops sign extension. Meant for at
	 * most four bytes.
	 */
	public static int bytesToInt(byte[] bytes) {
		int value = 0;
		for (int i = 0; i < bytes.length; i++) {
			value += (bytes[i] & 0xFF) << (8 * i);
		}
		return value;
	}

	/**
	 * A path ending in '/' gets a random name, different on every call.
	 */
	public static String getFileName(String path) {
		String filename = path.substring(path.lastIndexOf('/') + 1);
		if ((filename == null) || ("".equals(filename.trim()))) {// 如果获取不到文件名称
			filename = UUID.randomUUID() + ".tmp";// 由UUID生成随机文件名
		}
		return filename;
	}

	/**
	 * This never clears a proxy set by an earlier call.
	 */
	private void configureProxy() {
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
				proxy = new Proxy(Proxy.Type.HTTP, socketAddress);
			}
		}
	}

	/**
	 * Deletes the file unless its first four bytes are "cpok", which includes files shorter than
	 * four bytes.
	 */
	public static boolean isValidFile(File file) {
		FileInputStream fis;
		boolean ret = true;
		try {
			fis = new FileInputStream(file);
			try {
				byte[] buf = new byte[4];
				fis.read(buf, 0, 4);
				if (buf[0] != 'c' || buf[1] != 'p' || buf[2] != 'o' || buf[3] != 'k') {
					file.delete();
					ret = false;
				}
			} catch (IOException e) {
				ret = false;
				e.printStackTrace();
				return ret;
			}
			try {
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException e) {
			ret = false;
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Low byte first; bytes past the fourth stay zero.
	 */
	public static byte[] intToBytes(int value, int byteCount) {
		byte[] buffer = new byte[byteCount];
		for (int i = 0; i < 4 && i < byteCount; i++) {
			int offset = i * 8;
			buffer[i] = (byte) ((value >> offset) & 0xFF);
		}
		return buffer;
	}

	public void downloadFile(String aurl, String downloadPath, int fileID) {
		InputStream infoInStream;
		File infoFile;
		URL url;
		HttpURLConnection conn;
		int lastpro;
		int sum;
		int fileSize;
		byte[] buffer;
		int length;
		int randRead;
		boolean aborted;
		InputStream inStream;
		File file;
		int percent;
		String encodedUrl;

		// This is plain concatenation, so downloadPath must end with a separator.
		String trueFilePath = downloadPath + getFileName(aurl);
		file = new File(trueFilePath + ".tmp");
		infoFile = new File(trueFilePath + ".td");
		lastpro = 100;
		sum = 0;
		FileOutputStream rFile = null;
		encodedUrl = "";
		String[] temp = aurl.split("/");
		configureProxy();
		try {
			// Only flagged segments are encoded and the '/' separators are kept. split drops
			// trailing empty strings, so a trailing '/' is lost.
			for (int i = 0; i < temp.length; i++) {
				if (Hooker.needsUrlEncoding(temp[i])) {
					encodedUrl += URLEncoder.encode(temp[i], "UTF-8");
				} else {
					encodedUrl += temp[i];
				}
				if (i < temp.length - 1)
					encodedUrl += "/";
			}
			url = new URL(encodedUrl);
			if (proxy != null)
				conn = (HttpURLConnection) url.openConnection(proxy);
			else
				conn = (HttpURLConnection) url.openConnection();

			// The .td is deleted once read and rewritten only on another abort, so an IOException
			// below leaves no resume point.
			if (infoFile.exists() && isValidFile(infoFile)) {
				// resume info: magic "cpok", bytes already written, total size
				infoInStream = new FileInputStream(infoFile);
				byte[] buf4 = new byte[4];

				infoInStream.read(buf4, 0, 4);
				infoInStream.read(buf4, 0, 4);
				sum = bytesToInt(buf4);

				infoInStream.read(buf4, 0, 4);
				fileSize = bytesToInt(buf4);
				infoInStream.close();
				infoFile.delete();
				conn.setConnectTimeout(connectTimeout);
				conn.setReadTimeout(readTimeout);
				conn.setRequestProperty("Range", "bytes=" + sum + "-" + fileSize);
				conn.setDoInput(true);
				conn.connect();

				InputStream istream = conn.getInputStream();

				RandomAccessFile tosave = new RandomAccessFile(file, "rw");

				tosave.seek(sum);
				buffer = new byte[1024];
				randRead = 0;
				aborted = false;

				percent = lastpro;

				try {
					while ((randRead = istream.read(buffer)) > 0) {
						tosave.write(buffer, 0, randRead);
						sum += randRead;
						// 512 of 2048 bytes gives 25.
						lastpro = (int) (((float) sum / fileSize) * 100);
						if (percent != lastpro) {
							percent = lastpro;
							Hooker.onDownloadStatus(percent, fileID);
						}
						if (Hooker.getStopFlag() == 1) {
							aborted = true;
							break;
						}
					}
				} catch (IOException ex) {
					ex.printStackTrace();
					ExceptionReporter.report(ex);
					aborted = true;
				}
				tosave.close();
				istream.close();
			} else {
				conn.setConnectTimeout(connectTimeout);
				conn.setReadTimeout(readTimeout);
				// An unencoded body makes getContentLength match the bytes counted into sum.
				conn.setRequestProperty("Accept-Encoding", "identity");
				conn.setDoInput(true);
				conn.connect();
				fileSize = conn.getContentLength();
				Log.e("thread_downloadFile", aurl + ".length:" + fileSize);

				// An unknown length (-1) ends here without writing the .tmp or a .td.
				if (fileSize >= 0) {
					percent = lastpro;
					inStream = conn.getInputStream();
					file.createNewFile();
					// This truncates any earlier .tmp, so a fresh download starts at byte 0.
					rFile = new FileOutputStream(file);
					buffer = new byte[1024];
					length = -1;
					aborted = false;
					try {
						while ((length = inStream.read(buffer)) > 0) {
							rFile.write(buffer, 0, length);
							sum += length;
							lastpro = (int) (((float) sum / fileSize) * 100);
							if (percent != lastpro) {
								percent = lastpro;
								Hooker.onDownloadStatus(percent, fileID);
							}
							if (Hooker.getStopFlag() == 1) {
								aborted = true;
								break;
							}
						}
					} catch (IOException ex) {
						ex.printStackTrace();
						ExceptionReporter.report(ex);
						aborted = true;
					}
					rFile.close();
					inStream.close();
				} else {
					Hooker.onDownloadStatus(8192, fileID);
					return;
				}

			}
			// 12 bytes: "cpok", then sum and fileSize as little-endian ints, in the order the
			// resume branch reads them.
			if (aborted) {
				byte[] buf4 = new byte[4];
				infoFile.createNewFile();
				FileOutputStream fos = new FileOutputStream(infoFile);
				buf4[0] = 'c';
				buf4[1] = 'p';
				buf4[2] = 'o';
				buf4[3] = 'k';

				fos.write(buf4, 0, 4);

				fos.write(intToBytes(sum, 4), 0, 4);
				fos.write(intToBytes(fileSize, 4), 0, 4);
				fos.close();
				Hooker.onDownloadStatus(8192, fileID);
			} else {
				// Reached when the stream ends without a stop or error; sum is not compared with
				// fileSize.
				file.renameTo(new File(trueFilePath));
				Hooker.onDownloadStatus(4096, fileID);
			}
		} catch (IOException e) {
			ExceptionReporter.report(e);
			Hooker.onDownloadStatus(8192, fileID);
			e.printStackTrace();
		}
	}

	@Override
	public void run() {
		Hooker.lockTask(mfileID);
		String url = Hooker.getTaskSource(mfileID);
		String downloadPath = Hooker.getTaskTarget(mfileID);
		Hooker.unlockTask(mfileID);
		if (url == null || downloadPath == null) {
			Hooker.onDownloadStatus(8192, mfileID);
			return;
		}
		while (!ExceptionReporter.canDownload()) {
			try {
				sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		ExceptionReporter.downloadStarted();
		downloadFile(url, downloadPath, mfileID);
		ExceptionReporter.downloadFinished();
	}
}
