/*
 * Shows the interstitial ad once it loads, and finishes the owning adView activity when it closes.
 */
package com.selviRa.touch;

import com.qq.e.ads.interstitial.InterstitialADListener;

class AdViewListener implements InterstitialADListener {
	final adView owner;

	AdViewListener(adView adview){
		owner=adview;
	}

	public void onADReceive() {
		owner.interstitialAd.show();
	}

	public void onADClosed() {
		owner.finishActivity();
	}
}
