/*
 * Downloads one image on a DrawableLoader thread and stores it as the config's icon or image, null
 * if loading failed. It then refreshes the ad's layout and requests a redraw with postInvalidate.
 */
package app.ad.net;

import android.graphics.drawable.Drawable;

class AdImageLoader extends DrawableLoader {	
	private AdConfig target;
	private boolean isIcon;
	private Ad ad;

	public AdImageLoader(String url, AdConfig config, boolean isIcon, Ad ad) {
		super(url);
		target = config;
		this.isIcon = isIcon;
		this.ad = ad;
	}

	@Override
	public void onDrawableLoaded(Drawable drawable) {
		if (isIcon) {
			target.setIcon(drawable);
		} else {
			target.setImage(drawable);
		}
		ad.layout.refresh();
		ad.layout.postInvalidate();
	}
}
