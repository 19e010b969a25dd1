/*
 * Logs exceptions and keeps synchronized counts that cap how many downloads and uploads run.
 */
package com.selviRa.touch.transfer;

import android.util.Log;

public class ExceptionReporter {
	// at most this many downloads, and as many uploads, run at once
	private static final int MAX_RUNNING=2;
	private static int downloads=0;
	private static int uploads=0;

	public static void report(Exception e) {
		Log.e("ExceptionReporter", e.toString(), e);
	}

	/**
	 * Refuses once two downloads are counted. The count changes only through downloadStarted and
	 * downloadFinished, which callers must pair.
	 */
	public static synchronized boolean canDownload() {
		return downloads < MAX_RUNNING;
	}

	public static synchronized void downloadStarted() {
		downloads++;
	}

	public static synchronized void downloadFinished() {
		downloads--;
	}

	/**
	 * The same rule applies to uploads, which have their own separate count.
	 */
	public static synchronized boolean canUpload() {
		return uploads < MAX_RUNNING;
	}

	public static synchronized void uploadStarted() {
		uploads++;
	}

	public static synchronized void uploadFinished() {
		uploads--;
	}
}
