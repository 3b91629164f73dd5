package app.ads.admob;

import com.google.android.gms.ads.AdListener;

/**
 * Presents the banner once loaded; a failed load hands on to the next provider.
 */
class BannerListener extends AdListener {
	final AdMobBanner banner;

	BannerListener(AdMobBanner banner) {
		this.banner = banner;
	}

	@Override
	public void onAdLoaded() {
		banner.present();
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		banner.fail();
	}
}
