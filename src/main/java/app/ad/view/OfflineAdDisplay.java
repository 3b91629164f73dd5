package app.ad.view;

import ads.AdDisplay;
import ads.SpaceAdsManager;
import ads.AdProvider;
import ads.RefreshTimer;
import app.ad.net.AdLayout;

public class AdFallbackTask extends AdDisplay {
	private AdLayout adView;

	public AdFallbackTask(AdLayout adView) {
		this.view = adView;
		this.adView = adView;
	}

	@Override
	public void onRefresh() {
		AdProvider offlineProvider = (AdProvider) SpaceAdsManager.instance.providers.getProviders().get(0); 
		timer = new RefreshTimer(this, 30000, offlineProvider);
		timer.start();
		present();
	}
	
	@Override
	public void onDismiss() {
		adView.reset();
	}
}
