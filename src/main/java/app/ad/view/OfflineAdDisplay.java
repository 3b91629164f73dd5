/*
 * Shows an AdLayout without any request: each refresh starts a RefreshTimer of 30000 bound to the
 * first listed provider, then presents the view at once. Dismissing stops the layout's frame
 * turns.
 */
package app.ad.view;

import ads.AdDisplay;
import ads.SpaceAdsManager;
import ads.AdProvider;
import ads.RefreshTimer;
import app.ad.net.AdLayout;

public class OfflineAdDisplay extends AdDisplay {
	private AdLayout adView;

	public OfflineAdDisplay(AdLayout adView) {
		this.view = adView;
		this.adView = adView;
	}

	@Override
	public void onRefresh() {
		AdProvider bestProvider = (AdProvider) SpaceAdsManager.instance.providers.getProviders().get(0);
		timer = new RefreshTimer(this, 30000, bestProvider);
		timer.start();
		present();
	}
	
	@Override
	public void onDismiss() {
		adView.reset();
	}
}
