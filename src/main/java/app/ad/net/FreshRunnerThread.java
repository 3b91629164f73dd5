/*
 * Runs fetchAds on its own thread; the callback then runs on that same thread.
 */
package app.ad.net;

class FreshRunnerThread extends Thread {
	final AdClient adClient;
	private Runnable callback;

	public FreshRunnerThread(AdClient client, Runnable callback) {
		adClient = client;
		this.callback = callback;
	}

	@Override
	public void run() {
		adClient.fetchAds(callback);
	}
}
