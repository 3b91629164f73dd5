package app.ad.dialog;

import android.content.DialogInterface;

import app.ad.AdApp;

class DismissListener extends ClickListenerBase {
	final DialogRunnable runnable;
	
	DismissListener(DialogRunnable runnable, String url, String adId) {
		super(url, adId);
		this.runnable = runnable;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		AdApp.instance.providers.markClicked(adId);
		dialoginterface.dismiss();
	}
}
