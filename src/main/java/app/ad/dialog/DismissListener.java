/*
 * Handles the dialog's negative button. It marks the ad id blocked, so fetchAds skips that dialog
 * later, then dismisses the dialog.
 */
package app.ad.dialog;

import android.content.DialogInterface;

import ads.SpaceAdsManager;

class DismissListener extends ClickListenerBase {
	final DialogRunnable runnable;
	
	DismissListener(DialogRunnable runnable, String url, String adId) {
		super(url, adId);
		this.runnable = runnable;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		SpaceAdsManager.instance.providers.markBlocked(adId);
		dialoginterface.dismiss();
	}
}
