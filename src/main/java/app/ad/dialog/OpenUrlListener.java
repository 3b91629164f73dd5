package app.ad.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.ad.AdApp;

class OpenUrlListener extends ClickListenerBase {
	final DialogRunnable runnable;
	
	OpenUrlListener(DialogRunnable runnable, String url, String adId) {
		super(url, adId);
		this.runnable = runnable;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		AdApp.instance.providers.markClicked(adId);
		dialoginterface.dismiss();
		Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		AdApp.instance.activity.startActivity(in);
	}
}
