/*
 * Timer job that reloads the price through HttpApi, then sends message 0 to alipayMenu's handler.
 */
package com.selviRa.touch;

import java.util.TimerTask;

class CheckTimerTask extends TimerTask {
	final alipayMenu owner;

	CheckTimerTask(alipayMenu alipaymenu){
		owner=alipaymenu;
	}

	public void run() {
		HttpApi.loadPrice();
		owner.handler.sendEmptyMessage(0);
	}
}
