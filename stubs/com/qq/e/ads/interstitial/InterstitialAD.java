/*
 * Stand-in for the ad SDK's InterstitialAD. The ad service is not rebuilt here: there is no ad
 * to fetch or show, so loadAD() is answered with onADReceive() and show() with onADClosed(),
 * later, on the main thread, as the SDK answers.
 */
package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAD {
	private final Handler handler=new Handler(Looper.getMainLooper());
	private InterstitialADListener listener;

	public InterstitialAD(Activity activity, String appId, String posId) {
	}

	public void setADListener(InterstitialADListener listener) {
		this.listener=listener;
	}

	public void loadAD() {
		handler.post(new Runnable() {
			public void run() {
				listener.onADReceive();
			}
		});
	}

	public void show() {
		handler.post(new Runnable() {
			public void run() {
				listener.onADClosed();
			}
		});
	}
}
