/*
 * Runs loadAdConfig; requestAd starts it on a fresh thread.
 */
package app.ad.net;

class RefreshRunnable implements Runnable {
	final AdClient adClient;
	
	RefreshRunnable(AdClient client) {
		adClient = client;
	}

	@Override
	public void run() {
		adClient.loadAdConfig();
	}
}
