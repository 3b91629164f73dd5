/*
 * Handles the dialog's positive button. Like the negative button it marks the ad id blocked and
 * dismisses the dialog, then opens url with an ACTION_VIEW intent from SpaceAdsManager's activity.
 */
package app.ad.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import ads.SpaceAdsManager;

class OpenUrlListener extends ClickListenerBase {
	final DialogRunnable runnable;
	
	OpenUrlListener(DialogRunnable runnable, String url, String adId) {
		super(url, adId);
		this.runnable = runnable;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		SpaceAdsManager.instance.providers.markBlocked(adId);
		dialoginterface.dismiss();
		Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		SpaceAdsManager.instance.activity.startActivity(in);
	}
}
