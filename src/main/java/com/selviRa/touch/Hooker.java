package com.selviRa.touch;

import android.content.Context;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The bridge to the game core. The core is native code that is not part of this project:
 * Hooker keeps on the Java side what the core hands in and what it is told back.
 */
public class Hooker {

	public static Context appContext;
	// set by the core; 1 stops the running downloads
	public static volatile int stopFlag=0;
	static long availMemory;
	static long totalMemory;
	static int networkState;
	static boolean paySuccess=false;

	/** one piece of work handed in by the core: a request of HttpApi or a transfer task */
	static class Request {
		final ReentrantLock lock=new ReentrantLock();
		String source;
		String target;
		int offset;
		int size;
		byte[] data;
		String result;
		int status;
		boolean finished=false;
	}

	private static final HashMap<Integer, Request> requests=new HashMap<Integer, Request>();
	private static int nextHandle=1;

	public static synchronized int addRequest(String source, String target, int offset, int size)
	{
		Request r=new Request();
		r.source=source;
		r.target=target;
		r.offset=offset;
		r.size=size;
		requests.put(nextHandle, r);
		return nextHandle++;
	}

	static synchronized Request getRequest(int handle)
	{
		return requests.get(handle);
	}

	public static void lockRequest(int handle)
	{
		Request r=getRequest(handle);
		if (r!=null)
			r.lock.lock();
	}

	public static void unlockRequest(int handle)
	{
		Request r=getRequest(handle);
		if (r!=null)
			r.lock.unlock();
	}

	public static String getRequestUrl(int handle)
	{
		Request r=getRequest(handle);
		return r==null?null:r.source;
	}

	public static String getRequestPath(int handle)
	{
		Request r=getRequest(handle);
		return r==null?null:r.target;
	}

	public static int getRequestOffset(int handle)
	{
		Request r=getRequest(handle);
		return r==null?0:r.offset;
	}

	public static int getRequestSize(int handle)
	{
		Request r=getRequest(handle);
		return r==null?0:r.size;
	}

	public static void lockTask(int handle)
	{
		lockRequest(handle);
	}

	public static void unlockTask(int handle)
	{
		unlockRequest(handle);
	}

	public static String getTaskSource(int handle)
	{
		return getRequestUrl(handle);
	}

	public static String getTaskTarget(int handle)
	{
		return getRequestPath(handle);
	}

	public static int getTaskOffset(int handle)
	{
		return getRequestOffset(handle);
	}

	public static void onDataReceived(byte[] data, int len, int handle)
	{
		Request r=getRequest(handle);
		if (r!=null)
		{
			r.data=data==null?null:Arrays.copyOf(data, len);
			r.finished=true;
		}
	}

	public static void onRequestFinished(String result, int handle)
	{
		Request r=getRequest(handle);
		if (r!=null)
		{
			r.result=result;
			r.finished=true;
		}
	}

	public static void onUploadFinished(String result, int handle)
	{
		onRequestFinished(result, handle);
	}

	// status: 0-100 percent, 4096 done, 8192 failed or stopped
	public static void onDownloadStatus(int status, int handle)
	{
		Request r=getRequest(handle);
		if (r!=null)
			r.status=status;
	}

	public static int getStopFlag()
	{
		return stopFlag;
	}

	public static void setMemoryInfo(long avail, long total)
	{
		availMemory=avail;
		totalMemory=total;
	}

	public static void setNetworkState(int state) throws IOException
	{
		networkState=state;
	}

	public static void onPaySuccess()
	{
		paySuccess=true;
	}

	// true when s holds a character outside 7-bit ASCII (Chinese, pinyin tone marks)
	public static boolean needsUrlEncoding(String s)
	{
		for (int i=0;i<s.length();i++)
		{
			if (s.charAt(i)>127)
				return true;
		}
		return false;
	}
}
