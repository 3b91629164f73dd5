/*
 * Builds and shows a yes/no dialog on SpaceAdsManager's activity. It must run on the UI thread,
 * which AdDialogHelper arranges with runOnUiThread.
 */
package app.ad.dialog;

import android.app.AlertDialog;
import android.graphics.drawable.Drawable;

import ads.SpaceAdsManager;
import ads.AdTask;

class DialogRunnable extends AdTask {
	DialogRunnable(Object ... args) {
		super(args);
	}

	@Override
	public void run() {
		// Arguments are read in the order AdDialogHelper.show passes them: id, title, message,
		// url, icon.
		String adId = (String) args[0];
		String title = (String) args[1];
		String message = (String) args[2];
		String url = (String) args[3];
		Drawable ico = (Drawable) args[4];
		
		AlertDialog.Builder alertbox = new AlertDialog.Builder(SpaceAdsManager.instance.activity)
		    .setTitle(title)
		    .setMessage(message)
		    .setPositiveButton(android.R.string.yes, new OpenUrlListener(this, url, adId))
		    .setNegativeButton(android.R.string.no, new DismissListener(this, url, adId));
		if (ico != null) {
			alertbox.setIcon(ico);
		}
		alertbox.show();
	}
}
