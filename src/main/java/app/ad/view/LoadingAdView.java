/*
 * A placeholder ad layout with one fixed frame that shows the launcher icon and loading text.
 */
package app.ad.view;

import android.content.Context;
import android.view.ViewGroup;

import app.ad.net.AdConfig;
import app.ad.net.AdLayout;
import ads.SpaceAdsManager;
import ads.DrawableRes;

public class LoadingAdView extends AdLayout {

	public LoadingAdView(Context context, int width, int height) {
		super(context);
		// Height keeps a 320:50 ratio to width and is capped by height: width 640 gives 100, and
		// with height 80 it becomes 80.
		int h = (int) ((width / 320.0f) * 50.0f);
		if (h > height) {
			h = height;
		}
		setLayoutParams(new ViewGroup.LayoutParams(
				width,
				h));
		
		AdConfig config = new AdConfig();
		config.setIcon(SpaceAdsManager.instance.activity.getResources().getDrawable(DrawableRes.ic_launcher));
		config.setMessage("Loading...");
		config.setBackgroundColor(0xff060606);
		config.setTextColor(0xffffffff);
		config.setButtonColor(0xffff00aa);
		config.setDuration(10000);
		config.setBrand("Still loading...");
		setConfig(config);
	}
}
