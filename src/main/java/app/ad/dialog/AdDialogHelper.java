/*
 * Shows a dialog for an ad message by posting a DialogRunnable to the UI thread of
 * SpaceAdsManager's activity.
 */
package app.ad.dialog;

import android.graphics.drawable.Drawable;

import ads.SpaceAdsManager;

public class AdDialogHelper {
	public static void show(String adId, String title, String message, String url, Drawable ico) {
		SpaceAdsManager.instance.activity.runOnUiThread(new DialogRunnable(adId, title, message, url, ico));
	}
}
