/*
 * AdProvider with prefix "A" whose create builds an AdMobBanner on the UI thread and returns it to
 * the caller.
 */
package app.ads.admob;

import ads.AdDisplay;
import ads.AdProvider;
import ads.SpaceAdsManager;

public class AdMobProvider extends AdProvider {

	int adWidth;
	protected String adUnitId;
	volatile AdMobBanner banner;
	int adHeight;
	
	public AdMobProvider(String adUnitId) {
		this.adUnitId = adUnitId;
		this.prefix = "A";
	}

	@Override
	public AdDisplay create(int w, int h) {
		banner = null;
		adWidth = w;
		adHeight = h;
		SpaceAdsManager.instance.activity.runOnUiThread(new CreateBannerTask(this));
		// wait until the banner has been created on the UI thread
		while (banner == null) {
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return banner;
	}
}
