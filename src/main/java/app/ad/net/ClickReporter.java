/*
 * Runs reportClick on its own thread so the caller does not wait on the network.
 */
package app.ad.net;

class ClickReporter extends Thread {
	final AdClient adClient;
	private Ad ad;

	public ClickReporter(AdClient client, Ad ad) {
		adClient = client;
		this.ad = ad;
	}

	@Override
	public void run() {
		adClient.reportClick(ad);
	}
}
