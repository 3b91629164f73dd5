/*
 * UI-thread step after ShowAdTask that unpacks args as container (an id or a view), provider and
 * dismiss flag, makes that container current and starts a background load.
 */
package ads;

import android.view.ViewGroup;

class AttachAdTask extends AdTask {
	final ShowAdTask parent;
	AttachAdTask(ShowAdTask parent, Object... args) {
		super(args);
		this.parent = parent;
	}

	@Override
	public void run() {
		ViewGroup container = SpaceAdsManager.resolveContainer(args[0]);
		AdProvider provider = (AdProvider)args[1];
		boolean allowDismiss = (Boolean) args[2];
		SpaceAdsManager.instance.container = container;
		SpaceAdsManager.instance.loadInBackground(provider, allowDismiss);
	}
}
