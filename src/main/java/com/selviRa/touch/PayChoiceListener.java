/*
 * Multi-choice listener that copies each item's checked state into owner.checkedItems at the
 * clicked index, where OpenShopClickListener reads index 0.
 */
package com.selviRa.touch;

import android.content.DialogInterface;

class PayChoiceListener implements android.content.DialogInterface.OnMultiChoiceClickListener {
	final paySelect owner;

	PayChoiceListener(paySelect payselect){
		owner=payselect;
	}

	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		owner.checkedItems[which]=isChecked;
	}  
	
}
