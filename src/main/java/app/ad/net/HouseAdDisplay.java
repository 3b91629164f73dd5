package app.ad.net;

import ads.AdDisplay;

/**
 * The display of a house ad: a refresh asks AdClient for the ad, which then presents or fails it.
 */
class HouseAdDisplay extends AdDisplay {
	private Ad ad;

	HouseAdDisplay(Ad ad) {
		this.ad = ad;
		this.view = ad.layout;
		ad.display = this;
	}

	@Override
	public void onRefresh() {
		AdClient.getInstance().requestAd(ad);
	}

	@Override
	public void onDismiss() {
		ad.layout.reset();
	}
}
