// A stand-in for the ad SDK, which is not served here: only the members this app calls.
package com.google.android.gms.ads;

/**
 * Told by AdView.loadAd, on the UI thread, whether the banner loaded.
 */
public abstract class AdListener {
	public abstract void onAdLoaded();

	public abstract void onAdFailedToLoad(int errorCode);
}
