/*
 * Starts a new Alipay payment through PaymentHelper for every message it receives, whatever the
 * message holds.
 */
package com.selviRa.touch;

import android.os.Handler;
import android.os.Message;

class PayHandler extends Handler {
	final alipayMenu owner;

	PayHandler(alipayMenu alipaymenu){
		owner=alipaymenu;
	}

	public void handleMessage(Message msg) {
		new PaymentHelper(owner).pay();
	}
}
