/*
 * UI-thread step that builds the banner from the provider's stored id and size, which ends
 * create's wait.
 */
package app.ads.admob;

class CreateBannerTask implements Runnable {
	final AdMobProvider provider;

	CreateBannerTask(AdMobProvider provider) {
		this.provider = provider;
	}

	@Override
	public void run() {
		provider.banner = new AdMobBanner(provider.adUnitId, provider.adWidth, provider.adHeight);
	}
}
