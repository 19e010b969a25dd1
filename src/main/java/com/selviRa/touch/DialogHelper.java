package com.selviRa.touch;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

class DialogHelper {

	static void log(String tag, String info) {
		Log.d(tag, info);
	}

	/**
	 * OK has no listener of its own, so tapping it only dismisses the dialog.
	 */
	static void showDialog(Activity activity, String title, String text, int icon) {
		new AlertDialog.Builder(activity)
			.setIcon(icon)
			.setTitle(title)
			.setMessage(text)
			.setPositiveButton(R.string.ok, null)
			.show();
	}
}
