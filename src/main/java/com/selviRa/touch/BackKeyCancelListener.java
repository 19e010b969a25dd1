/*
 * Turns a dialog cancel into a back-key press on the stored activity by calling its onKeyDown with
 * a null event.
 */
package com.selviRa.touch;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyCancelListener implements DialogInterface.OnCancelListener {
	Activity activity;

	BackKeyCancelListener(Activity activity) {
		this.activity = activity;
	}

	public void onCancel(DialogInterface dialog) {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
	}

}
