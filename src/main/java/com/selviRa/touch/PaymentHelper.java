/*
 * Runs one Alipay payment: shows a progress dialog, builds the order string, calls PayTask.pay on
 * a worker thread, and posts the raw result to PayResultHandler as message 1.
 */
package com.selviRa.touch;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;

import com.alipay.sdk.app.PayTask;

import java.util.UUID;

class PaymentHelper {
	static final String TAG="PaymentHelper";
	final Activity activity;
	private ProgressDialog progress;
	private final Handler handler=new PayResultHandler(this);

	PaymentHelper(Activity activity){
		this.activity=activity;
	}

	void pay() {
		progress=ProgressDialog.show(activity, "提示", activity.getString(R.string.paying));
		// A random UUID without its dashes gives 32 hex digits, so each call gets a new trade
		// number.
		final String orderInfo="out_trade_no=\""+UUID.randomUUID().toString().replace("-", "")+"\""
				+"&subject=\""+activity.getString(R.string.pay_subject)+"\""
				+"&total_fee=\""+HttpApi.getPrice()+"\"";
		new Thread() {
			public void run() {
				String result=new PayTask(activity).pay(orderInfo, true);
				handler.sendMessage(handler.obtainMessage(1, result));
			}
		}.start();
	}

	/**
	 * Only valid after pay(), which creates the dialog.
	 */
	void closeProgress() {
		progress.dismiss();
	}
}
