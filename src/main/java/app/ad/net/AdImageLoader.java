package app.ad.net;

import android.graphics.drawable.Drawable;

class AdImageLoader extends DrawableLoader {	
	private AdConfig target;
	private boolean isIcon;
	private Ad adClient;

	public AdImageLoader(String s, AdConfig config, boolean is_icon, Ad adClient) {
		super(s);
		target = config;
		isIcon = is_icon;
		this.adClient = adClient;
	}

	@Override
	public void onDrawableLoaded(Drawable drawable) {
		if (isIcon) {
			target.setIcon(drawable);
		} else {
			target.setImage(drawable);
		}
		adClient.layout.refresh();
		adClient.layout.postInvalidate();
	}
}
