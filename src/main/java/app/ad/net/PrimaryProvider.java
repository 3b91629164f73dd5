/*
 * An AdMob provider built with one fixed ad unit id.
 */
package app.ad.net;

import app.ads.admob.AdMobProvider;

/**
 * The AdMob banner.
 */
public class PrimaryProvider extends AdMobProvider {

	public PrimaryProvider() {
		super("ca-app-pub-3940256099942544/6300978111");
	}
}
