/* Stand-in for the ad SDK's listener: the callbacks that the stand-in InterstitialAD makes. */
package com.qq.e.ads.interstitial;

/**
 * The real SDK listener declares more callbacks, such as onNoAD.
 */
public interface InterstitialADListener {
	void onADReceive();

	void onADClosed();
}
