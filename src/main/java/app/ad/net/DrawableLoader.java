/*
 * Base thread that downloads a drawable and hands it, possibly null, to onDrawableLoaded on that
 * same thread.
 */
package app.ad.net;

import android.graphics.drawable.Drawable;

abstract class DrawableLoader extends Thread {
	private String url;
	protected Object[] args;

	public DrawableLoader(String s, Object... args) {
		url = s;
		this.args = args;
	}

	public abstract void onDrawableLoaded(Drawable drawable);

	@Override
	public void run() {
		// A path such as "img/a.png" becomes getServerUrl() + "/img/a.png".
		if (!url.startsWith("http")) {
			String serverUrl = AdClient.getServerUrl();
			url = serverUrl + "/" + url;
		}
		Drawable drawable = AdClient.loadDrawable(url);
		onDrawableLoaded(drawable);
	}
}
