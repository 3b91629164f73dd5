package app.ad.net;

import ads.AdDisplay;

/**
 * A house ad as AdClient loads it into its layout. refresh() presents it once loaded; clear()
 * hands on to the next provider when the load failed.
 */
public class Ad {
	public String adId;
	public String token;
	public int refreshSeconds;
	public boolean flagged;
	public AdLayout layout;
	protected AdDisplay display;

	public Ad(AdLayout layout) {
		this.layout = layout;
		layout.ad = this;
	}

	public void refresh() {
		display.present();
	}

	public void clear() {
		display.fail();
	}
}
