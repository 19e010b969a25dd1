/*
 * Dialog button listener that starts a VIEW intent for one of two web pages, the first when
 * owner.checkedItems[0] is set and the second otherwise, then dismisses the dialog.
 */
package com.selviRa.touch;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class OpenShopClickListener implements android.content.DialogInterface.OnClickListener {
	final paySelect owner;

	OpenShopClickListener(paySelect payselect){
		owner=payselect;
	}

	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");    
		Uri content_url = owner.checkedItems[0]?Uri.parse("http://store-a.example/"):Uri.parse("http://store-b.example/?spm=0.0.0.0.dj9tcv");   
		intent.setData(content_url);  
        owner.startActivity(intent);
		dialog.dismiss();
	}
}
