package ads;

import android.view.ViewGroup;

import app.ad.view.LoadingAdView;

/**
 * Runs on the UI thread. It clears the container and shows a loading view sized like the coming
 * ad.
 */
class AddBannerTask extends AdTask {
	AddBannerTask(Object... args) {
		super(args);
	}

	@Override
	public void run() {
		ViewGroup container2 = SpaceAdsManager.resolveContainer(args[0]);
		if (container2 != null) {
			// determine actual size of the container
			int size[] = SpaceAdsManager.containerSize(container2);
			
			int w = size[0];
			int h = size[1];
			container2.removeAllViews();
			container2.addView(new LoadingAdView(SpaceAdsManager.instance.activity, w, h));
		}
	}
}
