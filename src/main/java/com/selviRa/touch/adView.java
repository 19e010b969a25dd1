/*
 * Activity that, once created, shows the headercontainer layout and creates and loads an
 * interstitial ad whose listener is an AdViewListener bound to this activity. finishActivity
 * finishes the activity saved in parentActivity and clears that field.
 */
package com.selviRa.touch;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.qq.e.ads.interstitial.InterstitialAD;

public class adView  extends Activity{
	private boolean bound=false;
	InterstitialAD interstitialAd;
	private Activity parentActivity;
	/**
	 * Needs onCreate to have run first: parentActivity is null until then and again after a first
	 * call.
	 */
	final void finishActivity()
	{
		parentActivity.finish();
		parentActivity=null;
	}
	
	private void bindInterstitialAd()
	{
		Log.e("AdView","bindInterstitialAd");
		interstitialAd = new InterstitialAD(this, "YOUR_APP_ID", "YOUR_POSITION_ID");
	
		interstitialAd.setADListener(new AdViewListener(this));
		interstitialAd.loadAD();
		Log.e("AdView","bindInterstitialAd end");
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
    	this.setContentView(R.layout.headercontainer);
    	Log.e("AdView","onCreate");
    	if (!bound)
    	{
    	    bindInterstitialAd();
    	}
    	parentActivity=this;
    }
}
