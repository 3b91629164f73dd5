/*
 * Provides an ad display that needs no server. When a network is connected, createAdView hands off
 * to another ready provider. Otherwise it builds an AdLayout with two local frames, a thanks frame
 * and then an app frame, and wraps it in an OfflineAdDisplay.
 */
package app.ad.view;

import android.view.ViewGroup;

import ads.SpaceAdsManager;
import ads.AdDisplay;
import ads.AdProvider;
import ads.DrawableRes;
import ads.StringRes;
import app.ad.net.AdAnimation;
import app.ad.net.AdClient;
import app.ad.net.AdConfig;
import app.ad.net.AdLayout;

public class OfflineAdProvider extends AdProvider {
	/**
	 * Texts and link shown in the local frames; subclasses can change them before createAdView
	 * reads them.
	 */
	protected String thanksMessage = "Thanks for using!";
	protected String title = "Sample Studio";
	protected String appName = null;
	protected String subtitle = "";
	protected String brand = "Sample Studio";
	protected String siteUrl = "http://www.studio.example";
	
	public OfflineAdProvider() {
		prefix = "O";
	}

	@Override
	public AdDisplay create(int width, int height) {
		return createAdView(width, height);
	}
	
	/**
	 * Only the exact string "Offline" matches.
	 */
	@Override
	protected boolean matchesPrefix(String s) {
		return s.equals("Offline");
	}
	
	protected AdDisplay createAdView(int width, int height) {
		if (AdClient.getInstance().isNetworkAvailable()) {
			AdProvider readyProvider = SpaceAdsManager.instance.findReadyProvider();
			// A ready provider that is itself offline is passed over, so only a different kind of
			// provider takes over.
			if (readyProvider != null && !(readyProvider instanceof OfflineAdProvider)) {
				return readyProvider.create(width, height);
			}
		}
		
		// Same 320:50 sizing as LoadingAdView: width 480 gives 75, capped at height.
		int h = (int) ((width / 320.0f) * 50.0f);
		if (h > height) {
			h = height;
		}
		
		AdLayout layout = new AdLayout(SpaceAdsManager.instance.activity);
		layout.setLayoutParams(new ViewGroup.LayoutParams(
				width,
				h));
		
		AdConfig thanksFrame = new AdConfig();
		thanksFrame.setIcon(SpaceAdsManager.instance.activity.getResources().getDrawable(DrawableRes.boxicon144));
		thanksFrame.setMessage(thanksMessage);
		thanksFrame.setTitle(title);
		thanksFrame.setTextColor(0xffffffff);
		thanksFrame.setButtonColor(0xffff00aa);
		thanksFrame.setBackgroundColor(0xff000000);
		thanksFrame.setDuration(10000);
	
		thanksFrame.setBrand(brand);
		thanksFrame.setUrl(siteUrl);
		// Each frame gets its own AdAnimation bound to this layout, repeated 3 times at 1000 ms.
		AdAnimation anim = new AdAnimation(layout); 
		anim.setRepeat(3);
		anim.setDuration(1000);
		
		thanksFrame.setAnimation(anim);
		
		layout.setConfig(thanksFrame);
		
		AdConfig appFrame = new AdConfig();
		// A null appName is read from the app_name string resource on first use and kept for later
		// calls.
		if (appName == null) {
			appName = SpaceAdsManager.instance.activity.getString(StringRes.app_name);
		}
		appFrame.setMessage(appName);
		appFrame.setTitle(subtitle);
		appFrame.setIcon(SpaceAdsManager.instance.activity.getResources().getDrawable(DrawableRes.ic_launcher));
		appFrame.setTextColor(0xffffffff);
		appFrame.setDuration(10000);
	
		appFrame.setBrand(brand);
		appFrame.setUrl(siteUrl);
		
		appFrame.setBackgroundColor(0xff000000);
		appFrame.setSubtitleColor(0xff333333);
		appFrame.setTextColor(0xffffffff);
		appFrame.setButtonColor(0xff999999);
		AdAnimation animation = new AdAnimation(layout); 
		animation.setRepeat(3);
		animation.setDuration(1000);
		
		appFrame.setAnimation(animation);
		
		layout.setConfig(appFrame);
		
		return new OfflineAdDisplay(layout);
	}
}
