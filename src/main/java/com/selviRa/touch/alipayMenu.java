/*
 * Activity that on creation stores itself in menuInstance and schedules CheckTimerTask to run
 * once, 10 ms later, on the Timer's background thread; the PayHandler is built with this instance.
 */
package com.selviRa.touch;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class alipayMenu extends Activity{
	
	alipayMenu menuInstance;
	Timer timer=new Timer();
	Handler handler=new PayHandler(this);
	TimerTask task=new CheckTimerTask(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("alipayMenu", "onCreate");
		menuInstance=this;
		timer.schedule(task, 10);
	}

}
