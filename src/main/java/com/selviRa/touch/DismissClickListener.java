/*
 * Button listener that dismisses its dialog on any click and ignores the stored paySelect owner.
 */
package com.selviRa.touch;

import android.content.DialogInterface;

class DismissClickListener implements android.content.DialogInterface.OnClickListener {
	final paySelect owner;

	DismissClickListener(paySelect payselect){
		owner=payselect;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
	
}
