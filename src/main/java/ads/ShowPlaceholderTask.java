/*
 * UI-thread task that clears the container and fills it with a LoadingAdView sized by
 * containerSize while the real ad is fetched. Does nothing if the container no longer resolves.
 */
package ads;

import android.view.ViewGroup;

import app.ad.view.LoadingAdView;

class ShowPlaceholderTask extends AdTask {
	ShowPlaceholderTask(Object... args) {
		super(args);
	}

	@Override
	public void run() {
		ViewGroup container = SpaceAdsManager.resolveContainer(args[0]);
		if (container != null) {
			// determine actual size of the container
			int size[] = SpaceAdsManager.containerSize(container);
			
			int w = size[0];
			int h = size[1];
			container.removeAllViews();
			container.addView(new LoadingAdView(SpaceAdsManager.instance.activity, w, h));
		}
	}
}
