/*
 * Reads available and total system memory through ActivityManager, logs both and passes them to
 * Hooker.setMemoryInfo; if reading totalMem throws, total is sent as 0 and available memory is
 * still sent.
 */
package com.selviRa.touch;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

@SuppressLint("NewApi")
public class MemoryMonitor {

	
	public static void reportMemory()
	{
		
		ActivityManager am = (ActivityManager)Hooker.appContext.getSystemService(Context.ACTIVITY_SERVICE);
    
		ActivityManager.MemoryInfo mmi = new ActivityManager.MemoryInfo();
    
		am.getMemoryInfo(mmi);
    
		try
		{
			Log.e("multiFunc", "availMemory:"+mmi.availMem+"  totalMeory:"+mmi.totalMem);
			
			Hooker.setMemoryInfo(mmi.availMem,mmi.totalMem);

			
		}
		catch(Throwable e)
		{
			// totalMem may be unavailable on older systems
			e.printStackTrace();
			Hooker.setMemoryInfo(mmi.availMem,0);
		}
	
	
		
	}
	
}
