package app.ad.dialog;

import android.graphics.drawable.Drawable;

import app.ad.AdApp;

public class AdDialogHelper {
	public static void show(String adId, String title, String message, String url, Drawable ico) {
		AdApp.instance.activity.runOnUiThread(new DialogRunnable(adId, title, message, url, ico));
	}
}
