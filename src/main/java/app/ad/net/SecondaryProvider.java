/*
 * Makes house-ad displays: an AdLayout named with the prefix "S", wrapped in an Ad and a
 * HouseAdDisplay.
 */
package app.ad.net;

import android.view.ViewGroup;

import ads.AdDisplay;
import ads.AdProvider;
import ads.SpaceAdsManager;

/**
 * The house ads, served through AdClient.
 */
public class SecondaryProvider extends AdProvider {

	public SecondaryProvider() {
		prefix = "S";
	}

	@Override
	public AdDisplay create(int width, int height) {
		// Keeps the 320 by 50 banner ratio: a width of 640 gives 100, capped at the height
		// offered.
		int h = (int) ((width / 320.0f) * 50.0f);
		if (h > height) {
			h = height;
		}
		AdLayout layout = new AdLayout(SpaceAdsManager.instance.activity);
		layout.setLayoutParams(new ViewGroup.LayoutParams(
				width,
				h));
		layout.providerName = prefix;
		return new HouseAdDisplay(new Ad(layout));
	}
}
