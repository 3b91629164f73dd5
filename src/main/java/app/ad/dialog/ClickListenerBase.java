/*
 * Holds the ad URL and id that the dialog button listeners read in onClick.
 */
package app.ad.dialog;

import android.content.DialogInterface;

abstract class ClickListenerBase implements DialogInterface.OnClickListener {
	String url;
	String adId;
	
	public ClickListenerBase(String url, String adId) {
		this.url = url;
		this.adId = adId;
	}
}
