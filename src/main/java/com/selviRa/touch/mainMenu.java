/*
 * Entry screen: on creation it gives Hooker the application context, reports network state and
 * memory, loads the share URL on a background thread, and sends each of its three buttons to its
 * own screen.
 */
package com.selviRa.touch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class mainMenu extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Hooker.appContext=getApplicationContext();
		HttpApi.reportNetworkState(this);
		MemoryMonitor.reportMemory();
		// network I/O may not run on the UI thread
		new Thread() {
			public void run() {
				HttpApi.loadShareUrl();
			}
		}.start();
		setContentView(R.layout.mainmenu);
		findViewById(R.id.adButton).setOnClickListener(this);
		findViewById(R.id.payButton).setOnClickListener(this);
		findViewById(R.id.shopButton).setOnClickListener(this);
	}

	public void onClick(View v) {
		// The shop button, and any other clicked view, falls through to paySelect.
		Class<?> screen=paySelect.class;
		if (v.getId()==R.id.adButton)
			screen=adView.class;
		else if (v.getId()==R.id.payButton)
			screen=alipayMenu.class;
		startActivity(new Intent(this, screen));
	}
}
