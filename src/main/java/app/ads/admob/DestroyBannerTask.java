/*
 * Destroys the banner's AdView on the UI thread and nulls it, so later loads skip it.
 */
package app.ads.admob;

class DestroyBannerTask implements Runnable {
	final AdMobBanner banner;

	DestroyBannerTask(AdMobBanner banner) {
		this.banner = banner;
	}

	@Override
	public void run() {
		if	(banner.adView != null) banner.adView.destroy();
		banner.adView = null;
	}
}
