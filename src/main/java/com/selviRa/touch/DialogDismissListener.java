/*
 * Dialog button listener that just dismisses the dialog; its stored paySelect owner is not read.
 */
package com.selviRa.touch;

import android.content.DialogInterface;

class DialogDismissListener implements android.content.DialogInterface.OnClickListener {
	final paySelect owner;

	DialogDismissListener(paySelect payselect){
		owner=payselect;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
