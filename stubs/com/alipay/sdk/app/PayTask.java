/*
 * Stand-in for the Alipay SDK's PayTask. Alipay is a billing service and is not rebuilt here:
 * every payment is answered unpaid, in Alipay's result form; only a test's own call to
 * setAnswer gives another answer.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	static final String UNPAID="resultStatus={6001};memo={用户中途取消};result={}";
	private static String answer=UNPAID;

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo, boolean showLoading) {
		return answer;
	}

	public static void setAnswer(String result) {
		answer=result==null?UNPAID:result;
	}
}
