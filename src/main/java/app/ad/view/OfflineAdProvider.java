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
	
	@Override
	protected boolean matchesPrefix(String s) {
		return s.equals("Offline");
	}
	
	protected AdDisplay createAdView(int width, int height) {
		if (AdClient.getInstance().isNetworkAvailable()) {
			AdProvider additionalProvider = SpaceAdsManager.instance.findReadyProvider();
			if (additionalProvider != null && !(additionalProvider instanceof OfflineAdProvider)) {
				return additionalProvider.create(width, height);
			}
		}
		
		int h = (int) ((width / 320.0f) * 50.0f);
		if (h > height) {
			h = height;
		}
		
		AdLayout main = new AdLayout(SpaceAdsManager.instance.activity);
		main.setLayoutParams(new ViewGroup.LayoutParams(
				width,
				h));
		
		AdConfig c2 = new AdConfig();
		c2.setIcon(SpaceAdsManager.instance.activity.getResources().getDrawable(DrawableRes.boxicon144));
		c2.setMessage(thanksMessage);
		c2.setTitle(title);
		c2.setTextColor(0xffffffff);
		c2.setButtonColor(0xffff00aa);
		c2.setBackgroundColor(0xff000000);
		c2.setDuration(10000);
	
		c2.setBrand(brand);
		c2.setUrl(siteUrl);
		AdAnimation anim = new AdAnimation(main); 
		anim.setRepeat(3);
		anim.setDuration(1000);
		
		c2.setAnimation(anim);
		
		main.setConfig(c2);
		
		AdConfig c1 = new AdConfig();
		if (appName == null) {
			appName = SpaceAdsManager.instance.activity.getString(StringRes.app_name);
		}
		c1.setMessage(appName);
		c1.setTitle(subtitle);
		c1.setIcon(SpaceAdsManager.instance.activity.getResources().getDrawable(DrawableRes.ic_launcher));
		c1.setTextColor(0xffffffff);
		c1.setDuration(10000);
	
		c1.setBrand(brand);
		c1.setUrl(siteUrl);
		
		c1.setBackgroundColor(0xff000000);
		c1.setSubtitleColor(0xff333333);
		c1.setTextColor(0xffffffff);
		c1.setButtonColor(0xff999999);
		AdAnimation animation = new AdAnimation(main); 
		animation.setRepeat(3);
		animation.setDuration(1000);
		
		c1.setAnimation(animation);
		
		main.setConfig(c1);
		
		return new AdFallbackTask(main);
	}
}
