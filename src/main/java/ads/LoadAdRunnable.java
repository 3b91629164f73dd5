/*
 * Runs showAdInContainer on a background thread, using the manager's container field as read at
 * run time, not when the runnable was built.
 */
package ads;

class LoadAdRunnable implements Runnable {

	final SpaceAdsManager manager;
	private AdProvider provider;
	private boolean forceNewAd;

	public LoadAdRunnable(SpaceAdsManager spaceAdsManager, AdProvider provider, boolean forceNewAd) {
		this.manager = spaceAdsManager;
		this.provider = provider;
		this.forceNewAd = forceNewAd;
	}

	@Override
	public void run() {
		manager.showAdInContainer(manager.container, provider, forceNewAd);
	}
}
