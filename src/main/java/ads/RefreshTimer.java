package ads;

/**
 * Thread that sleeps for the delay, then loads its provider into the manager's container. It does
 * nothing if it was cancelled or if the manager has stopped.
 */
public class RefreshTimer extends Thread {

	final AdDisplay display;

	protected int delayMs;
	protected boolean cancelled;
	protected AdProvider provider;

	public RefreshTimer(AdDisplay display, int delay, AdProvider pr) {
		this.display = display;
		this.delayMs = delay;
		this.provider = pr;
	}
	
	@Override
	public void run() {
		try {
			// An interrupt from cancelTimer ends the sleep early, and the cancelled check below
			// then stops the load.
			Thread.sleep(delayMs);
		} catch (InterruptedException e) {
		}
		if(cancelled)
			return;
		if(SpaceAdsManager.instance.stopped)
			return;
		
		SpaceAdsManager.instance.loadInto(SpaceAdsManager.instance.container,provider,true);
	}
	
}
