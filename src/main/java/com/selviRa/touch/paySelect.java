/*
 * Shows the shop list as a multi-choice dialog over this activity, and passes the activity to each
 * of the four listeners.
 */
package com.selviRa.touch;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.KeyEvent;

public class paySelect extends Activity {
	boolean[] checkedItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String[] shops=getResources().getStringArray(R.array.shops);
		// One flag per shop, all false at the start. The dialog sets and clears these flags in
		// place as items are ticked.
		checkedItems=new boolean[shops.length];
		new AlertDialog.Builder(this)
			.setTitle(R.string.shop)
			.setMultiChoiceItems(shops, checkedItems, new PayChoiceListener(this))
			.setPositiveButton(R.string.ok, new OpenShopClickListener(this))
			.setNegativeButton(R.string.cancel, new DialogDismissListener(this))
			.setOnCancelListener(new BackKeyCancelListener(this))
			.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and consumes the key.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
