/*
 * Run through AdClient.runWhenFresh; if the container still resolves, posts AttachAdTask with the
 * same args to the UI thread.
 */
package ads;

import android.view.ViewGroup;

class ShowAdTask extends AdTask {
	ShowAdTask(Object... args) {
		super(args);
	}

	@Override
	public void run() {
		final ViewGroup container = SpaceAdsManager.resolveContainer(args[0]);
		if (container != null) {
			SpaceAdsManager.instance.activity.runOnUiThread(new AttachAdTask(this, args));
		}
	}
}
