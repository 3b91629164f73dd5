package app.ads.admob;

import com.google.android.gms.ads.AdRequest;

class LoadBannerTask implements Runnable {
	final AdMobBanner banner;

	LoadBannerTask(AdMobBanner banner) {
		this.banner = banner;
	}

	@Override
	public void run() {
		// A default request with no extra parameters, loaded on the UI thread as posted by
		// onRefresh.
		AdRequest adRequest = new AdRequest.Builder().build();
		// A banner dismissed before this load ran has lost its view to DestroyBannerTask.
		if (banner.adView != null) banner.adView.loadAd(adRequest);
	}
}
