/*
 * Runs blocking HTTP requests described by Hooker request handles and reports each result through
 * Hooker callbacks. Request methods copy url, path, offset and size from the handle between
 * lockRequest and unlockRequest, do the network I/O outside that lock, and report through
 * onDataReceived or onRequestFinished, also after null input or IOException. configureProxy
 * rewrites the shared static proxy before each transfer. Other methods load a share link and a
 * price into static fields read by their getters, and push connectivity state to Hooker.
 */
package com.selviRa.touch;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.selviRa.touch.transfer.ExceptionReporter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;

public class HttpApi {
	
	
	/**
	 * Stays empty until loadShareUrl finds "http" in the response.
	 */
	private static String shareUrl="";
	private static String price="14.99";
	/**
	 * Null means a direct connection; configureProxy rewrites it just before each transfer opens
	 * its connection.
	 */
	static java.net.Proxy proxy=null;
	/**
	 * Both timeouts are in milliseconds, one for connecting and one for each read.
	 */
	private static int connectTimeout=30000;
	private static int readTimeout=30000;
	
	private static void configureProxy()
	{
		
		// Reset first so a proxy from an earlier mobile connection is not reused on Wi-Fi or when
		// offline.
		proxy=null;
		// Needs Hooker.appContext to be set before the first transfer.
		ConnectivityManager connectivityManager = (ConnectivityManager)Hooker.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isAvailable())
		{ 
			
		int netType = netInfo.getType(); 
		// on mobile networks use the carrier's default proxy when one is set
		if (netType == ConnectivityManager.TYPE_MOBILE) { 

			 String proxyHost = android.net.Proxy.getDefaultHost();
			 int port=android.net.Proxy.getDefaultPort();
			 if (proxyHost!=null)
			 {
				 InetSocketAddress isa = new InetSocketAddress(proxyHost, port); 
				 proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, isa); 
			 }
		 } 
		 } 
		
	
	}
	/**
	 * True if s contains any listed vowel with a tone mark, or ü or ɑ; a null s throws
	 * NullPointerException.
	 */
	public  static boolean hasPinyinTone(String s)
	{
		
        return  (s.indexOf('ā')>=0)||
        (s.indexOf('á')>=0)||
        (s.indexOf('ǎ')>=0)||
        (s.indexOf('à')>=0)||
        (s.indexOf('ɑ')>=0)||
        (s.indexOf('ō')>=0)||
        (s.indexOf('ó')>=0)||
        (s.indexOf('ǒ')>=0)||
        (s.indexOf('ò')>=0)||
        (s.indexOf('ē')>=0)||
        (s.indexOf('é')>=0)||
        (s.indexOf('ě')>=0)||
        (s.indexOf('è')>=0)||
        (s.indexOf('ī')>=0)||
        (s.indexOf('í')>=0)||
        (s.indexOf('ǐ')>=0)||
        (s.indexOf('ì')>=0)||
        (s.indexOf('ǖ')>=0)||
        (s.indexOf('ǘ')>=0)||
        (s.indexOf('ǚ')>=0)||
        (s.indexOf('ǜ')>=0)||
        (s.indexOf('ü')>=0)||
        (s.indexOf('ū')>=0)||
        (s.indexOf('ú')>=0)||
        (s.indexOf('ǔ')>=0)||
        (s.indexOf('ù')>=0);
	}
	
	
	static public boolean   loadShareUrl()
	{
		boolean sucess=false;
		// This compares references: the fetch runs only while shareUrl still holds its initial
		// literal, so once a URL is stored, later calls return false without fetching.
		if (shareUrl=="")
		{
			try {
				java.net.URL u=new java.net.URL("http://www.service.example/my_api-getWXShareWebsite.html");
				BufferedReader in=new BufferedReader(new InputStreamReader(u.openStream()));
				String line=in.readLine();
				in.close();
				// Keeps the line from its first "http" onward; success is still reported when no
				// "http" is found and shareUrl stays empty.
				int idx=line==null?-1:line.indexOf("http");
				if (idx>=0)
				shareUrl=line.substring(idx);
				sucess=true;
			} catch (IOException e) {
				e.printStackTrace();
				ExceptionReporter.report(e);
			}
		
		}
		
		
		return sucess;
		
	}
	static  public boolean fetchChunk(int resourceHandle)
	{
		boolean sucess=false;
		// The fields are copied under the lock, and the lock is released before any network I/O.
		Hooker.lockRequest(resourceHandle);
		String url=Hooker.getRequestUrl(resourceHandle);
		int offset=Hooker.getRequestOffset(resourceHandle);
		int size=Hooker.getRequestSize(resourceHandle);
		byte[] ret=null;
		Hooker.unlockRequest(resourceHandle);

		// A null url is still reported, as (null, 0), so the caller gets a callback.
		if (url==null)
		{
			Hooker.onDataReceived(null,0,resourceHandle);
			return sucess;
			
		}
		configureProxy();
		try {
			java.net.URL u=new java.net.URL(url);
			HttpURLConnection httpcon = null; 
			if (proxy == null)
			{
	            httpcon = (HttpURLConnection) u.openConnection();
			}
			else
			{
	            httpcon = (HttpURLConnection) u.openConnection(proxy); 
			  }
			httpcon.setConnectTimeout(connectTimeout);
			httpcon.setReadTimeout(readTimeout);
	        httpcon.setRequestMethod("GET"); 

	        httpcon.setRequestProperty("Accept" ,"application/octet-stream");
	        // Asks for bytes starting at offset; only size bytes are read below.
	        httpcon.setRequestProperty("Range" ,"bytes="+offset+"-"+(offset+size));
	        httpcon.setRequestProperty("Connection", "Keep-Alive"); 
	        httpcon.setDoInput( true);
	        httpcon.connect();
	        InputStream is=httpcon.getInputStream();
	        ret=new byte[size];
	        // a single read may return fewer bytes than requested
	        int total=0;
	        // Loops until size bytes arrive or the stream ends; total can stay below size, and
	        // onDataReceived gets that count.
	        while (total<size)
	        {
	        	int count=is.read(ret, total, size-total);
	        	if (count<0)
	        		break;
	        	total+=count;
	        }
			is.close();
			
	        Hooker.onDataReceived(ret, total, resourceHandle);
			sucess=true;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			ExceptionReporter.report(e);
	      	// The failure path reports (null, 0), as the null-url case does.
	      	Hooker.onDataReceived(null, 0, resourceHandle);
		}
		
		return sucess;
	}
	

	static public   boolean  reportNetworkState(Context app)
	{
		// Bit flags: 1 available, 2 mobile, 4 Wi-Fi; e.g. an available Wi-Fi connection gives 1 |
		// 4 = 5, and a null app gives 0.
		int netState=0;
		boolean sucess=false;
		
		
		if (app!=null)
		{
			ConnectivityManager cm =(ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
	        if (netInfo!=null)
			{
				
				sucess=netInfo.isAvailable();
				netState|=sucess?1:0;
			}
			
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			
	        if (networkInfo != null) {  
	        	int type=networkInfo.getType();
	            if (type==ConnectivityManager.TYPE_MOBILE)
	            {
	            	netState|=2;
	            }
	            else if (type==ConnectivityManager.TYPE_WIFI)
	            {
	            	netState|=4;
	            }
	        }  
		}
	    
		// Also reached with 0 when app is null, so Hooker gets a state even then.
		try {
			Hooker.setNetworkState(netState);
		} catch (IOException e) {
			e.printStackTrace();
		}
	
	    return sucess;
	}
	

	public static String  getShareUrl()
	{
		return shareUrl;
	}


	static public  boolean downloadFile(int resourceHandle)
	{
		boolean sucess=false;
		Hooker.lockRequest(resourceHandle);
		String url=Hooker.getRequestUrl(resourceHandle);
		String path=Hooker.getRequestPath(resourceHandle);
		int offset=Hooker.getRequestOffset(resourceHandle);
		int size=Hooker.getRequestSize(resourceHandle);
		Hooker.unlockRequest(resourceHandle);
		
		// A missing url or path finishes the request with null and returns false before any
		// connection or file is opened.
		if (url==null)
		{
			Hooker.onRequestFinished(null,resourceHandle);
			return sucess;
			
		}
		
		if (path==null)
		{
			Log.e("httpApi","path is null");
			Hooker.onRequestFinished(null,resourceHandle);
			return sucess;
			
		}
		configureProxy();
		try {
			java.net.URL u=new java.net.URL(url);
			HttpURLConnection httpcon = null; 
			if (proxy == null)
			{
	            httpcon = (HttpURLConnection) u.openConnection();
			}
			else
			{
	            httpcon = (HttpURLConnection) u.openConnection(proxy); 
			  }
			httpcon.setConnectTimeout(connectTimeout);
			httpcon.setReadTimeout(readTimeout);

	        httpcon.setRequestProperty("Range" ,"bytes="+offset+"-"+(offset+size));
	        httpcon.setDoInput( true);
	        httpcon.connect();
	        
	        InputStream is=httpcon.getInputStream();
			File f=new File(path);
			// createNewFile does nothing if the file exists; FileOutputStream then truncates it.
			f.createNewFile();
			FileOutputStream fo=new FileOutputStream(f);
			byte[] ret=new byte[1024];
			int count;
			// Copies in 1 KB reads, capping the last at the bytes still wanted; e.g. size 2500
			// reads 1024, 1024, then at most 452.
			while (size>0)
			{
				if (size>=ret.length)
					count=is.read(ret);
				else 
					count=is.read(ret, 0, size);
				if (count<0)
					break;
				if (count>0)
					fo.write(ret,0,count);
	 			size-=count;
			}
			fo.close();
			is.close();
		
			// Succeeds only if every requested byte arrived; an early end of stream leaves size
			// above 0.
			sucess=size<=0;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			ExceptionReporter.report(e);
			sucess=false;
		}

		// Runs after both success and IOException with a null result, so the caller learns the
		// request is done but not its outcome.
		Hooker.onRequestFinished(null,resourceHandle);
		return sucess;
	}
	



	static public void runCommand(int resourceHandle)
	{
		


		Hooker.lockRequest(resourceHandle);
		// The command URL is kept in the request's url slot.
		String command=Hooker.getRequestUrl(resourceHandle);
		
		Hooker.unlockRequest(resourceHandle);
		String result;
		
		
		
		
		if (command==null)
		{
			Log.d("httpApi","command null");
			Hooker.onRequestFinished(null,resourceHandle);
			return;
			
		}	else{
			Log.e("httpApi","command:"+command);}

		try {
			
			// String.split drops trailing empty pieces, so a trailing '-' is lost when the pieces
			// are joined again.
			String []tmpcmd=command.split("-");
			String cmd="";
			for (int i=0;i<tmpcmd.length;i++)
			{
				if (i>=1&&tmpcmd[i-1].equals("city"))
				{
					String city="";
					if (city!=null)
						cmd+=java.net.URLEncoder.encode(city, "UTF-8");
				}
				// Hooker.needsUrlEncoding decides for each piece; pieces are rejoined with a plain
				// '-', so the separators are never encoded.
				if (Hooker.needsUrlEncoding(tmpcmd[i]))
				cmd+=java.net.URLEncoder.encode(tmpcmd[i],"UTF-8");
				else
					cmd+=tmpcmd[i];
				if (i<tmpcmd.length-1)
					cmd+="-";
				
			}	
			java.net.URL u=new java.net.URL(cmd);
			BufferedReader in=new BufferedReader(new InputStreamReader(u.openStream()));
			String line;
			result="";
			// Lines are joined with no separator between them.
			while ((line=in.readLine())!=null)
			{
				result+=line;
			}
			in.close();
		} 
		catch (IOException e) {
			e.printStackTrace();
			ExceptionReporter.report(e);
			// On failure the request finishes with the text "ioException" in place of a response.
			result="ioException";
		}
			Hooker.onRequestFinished(result,resourceHandle);
			return;
					
		
	}
	
	/**
	 * Reads the first response line as the price; with no line, or on IOException, the price
	 * returns to the default and does not keep an earlier value.
	 */
	static public boolean loadPrice()
	{
		boolean sucess=false;
		String pprice="14.99";
		try {
			java.net.URL u=new java.net.URL("http://www.service.example/my_api-getPriceEx.html");
			BufferedReader in=new BufferedReader(new InputStreamReader(u.openStream()));
			String line=in.readLine();
			if (line!=null)
				pprice=line;
			in.close();
			sucess=true;
		} catch (IOException e) {
			e.printStackTrace();
			ExceptionReporter.report(e);
		}
		price=pprice;
		return sucess;
	}
	static public String getPrice()
	{
		return price;
	}
	
}
