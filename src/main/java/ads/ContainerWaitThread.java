/*
 * Background thread that polls the activity for the container view every 100 ms until the view
 * exists and has a nonzero width, giving up after 200 tries (about 20 seconds). It then passes the
 * id, provider and flag to requestAd whether or not the container appeared.
 */
package ads;

import android.view.ViewGroup;

public class ContainerWaitThread extends Thread {

	private int containerId;
	private AdProvider provider;
	private boolean forceNewAd;
	public ContainerWaitThread(int containerId, AdProvider provider, boolean forceNewAd) {
		this.containerId = containerId;
		this.provider = provider;
		this.forceNewAd = forceNewAd;
	}
	
	@Override
	public void run() {
		super.run();
		
		ViewGroup container = (ViewGroup) SpaceAdsManager.instance.activity.findViewById(containerId);
		int waitcount = 0;
		while ((container == null || container.getWidth() == 0) && waitcount < 200) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
			container = (ViewGroup) SpaceAdsManager.instance.activity.findViewById(containerId);
			waitcount++;
		}
		SpaceAdsManager.requestAd(containerId, provider, forceNewAd);
	}
}
