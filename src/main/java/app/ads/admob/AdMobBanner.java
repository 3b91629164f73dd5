/*
 * AdDisplay that wraps a Google Mobile Ads AdView, whose size is picked from the container size at
 * construction. Refresh and dismiss hand their work to the UI thread. onRefresh attaches a
 * BannerListener and posts LoadBannerTask, while onDismiss posts DestroyBannerTask, which destroys
 * the AdView and clears the field.
 */
package app.ads.admob;

import ads.AdDisplay;
import ads.SpaceAdsManager;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdMobBanner extends AdDisplay {

	public static boolean useSmartBanner = false;

	protected AdView adView;
	protected String adUnitId;

	public AdMobBanner(String adUnitId, int w, int h) {
		this.adUnitId = adUnitId;
		AdSize adSize = chooseAdSize(w, h);
		this.adView = new AdView(SpaceAdsManager.instance.activity);
		adView.setAdSize(adSize);
		adView.setAdUnitId(adUnitId);
		this.view = adView;
	}
	
	/**
	 * Uses SMART_BANNER when the flag is set; otherwise the largest of LEADERBOARD and FULL_BANNER
	 * that fits within w by h in pixels, falling back to BANNER.
	 */
	private AdSize chooseAdSize(int w, int h) {
		AdSize adSize = AdSize.BANNER;
		if (useSmartBanner) adSize = AdSize.SMART_BANNER;
		else if (AdSize.LEADERBOARD.getHeightInPixels(SpaceAdsManager.instance.activity) <= h && AdSize.LEADERBOARD.getWidthInPixels(SpaceAdsManager.instance.activity) <= w) {
			adSize = AdSize.LEADERBOARD;
		} else if (AdSize.FULL_BANNER.getHeightInPixels(SpaceAdsManager.instance.activity) <= h && AdSize.FULL_BANNER.getWidthInPixels(SpaceAdsManager.instance.activity) <= w) {
			adSize = AdSize.FULL_BANNER;
		}
		return adSize;
	}
	
	
	@Override
	public void onRefresh() {
		adView.setAdListener(new BannerListener(this));
		SpaceAdsManager.instance.activity.runOnUiThread(new LoadBannerTask(this));
	}

	@Override
	public void onDismiss() {
		if (adView != null) {
			SpaceAdsManager.instance.activity.runOnUiThread(new DestroyBannerTask(this));
		}
	}
}
