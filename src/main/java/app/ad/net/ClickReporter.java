package app.ad.net;

class ClickReporter extends Thread {
	final AdClient adClient;
	private Ad ad;

	public ClickReporter(AdClient client, Ad desc) {
		adClient = client;
		this.ad = desc;
	}

	@Override
	public void run() {
		adClient.reportClick(ad);
	}
}
