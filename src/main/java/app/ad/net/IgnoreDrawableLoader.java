/*
 * A DrawableLoader whose onDrawableLoaded does nothing, so a loaded drawable is dropped.
 */
package app.ad.net;

import android.graphics.drawable.Drawable;

class IgnoreDrawableLoader extends DrawableLoader {
	final AdClient adClient;
	
	IgnoreDrawableLoader(AdClient adClient, String s, Object... obj) {
		super(s, obj);
		this.adClient = adClient;
	}

	@Override
	public void onDrawableLoaded(Drawable drawable) {
	}

}
