/*
 * Handles payment-result messages: message 1 closes the owner's progress, checks the signed
 * response, shows a dialog and finishes the owner's activity; other exceptions are printed and
 * dropped.
 */
package com.selviRa.touch;

import android.os.Handler;
import android.os.Message;

class PayResultHandler extends Handler {
	final PaymentHelper owner;

	PayResultHandler(PaymentHelper paymentHelper){
		owner=paymentHelper;
	}

	public void handleMessage(Message msg) {
		try{
			String rspinfo = (String) msg.obj; 
			switch (msg.what) { 
			
			case 1:{
					owner.closeProgress(); 
					DialogHelper.log(PaymentHelper.TAG, rspinfo);
					try { 
						// The memo is the text between "memo=" and ";result="; if ";result=" is
						// missing, substring throws and the catch shows the raw response.
						int pos=rspinfo.indexOf("memo=");
						int pos1=rspinfo.indexOf(";result=");
						String memo=rspinfo.substring(pos+"memo=".length(), pos1);

						
					    PayResultParser rs=new PayResultParser(rspinfo);
					    // A sign of 1 shows the failure message; 2 reports success to Hooker and
					    // then shows the memo; any other value only shows the memo.
					    int sign=rs.checkSign();
					    if (sign==1)
							DialogHelper.showDialog(owner.activity, "提示", owner.activity.getResources().getString(R.string.check_sign_failed), android.R.drawable.ic_dialog_alert);
					    else
						    {
						    	if (sign==2)
						    	{
						    		Hooker.onPaySuccess();
						    	}
						    	DialogHelper.showDialog(owner.activity, "提示", memo,  R.drawable.infoicon);
						    }
					} 
					catch (Exception e)
					{
						e.printStackTrace();

						DialogHelper.showDialog(owner.activity, "提示", rspinfo,  R.drawable.infoicon);
					}
					owner.activity.finish();
				}
				break;
			}
			super.handleMessage(msg);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
}
