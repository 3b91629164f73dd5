/*
 * Holds the content, ARGB colours, show time and entry animation of one house-ad frame. AdLayout
 * reads the protected fields directly to draw the frame, and reads duration and animation to time
 * its turns.
 */
package app.ad.net;

import android.graphics.drawable.Drawable;

/**
 * One frame of a house ad, shown by AdLayout for duration ms. Colours are ARGB.
 */
public class AdConfig {
	protected Drawable icon;
	protected Drawable image;
	protected String message;
	protected String title;
	protected String brand;
	protected String url;
	/**
	 * The 0xff top byte makes each default opaque: a black background, white message and title,
	 * and a grey brand line.
	 */
	protected int backgroundColor = 0xff000000;
	protected int textColor = 0xffffffff;
	protected int buttonColor = 0xffffffff;
	protected int subtitleColor = 0xff999999;
	/**
	 * In ms; AdLayout holds any frame at least 500 ms, so a setting of 200 still shows for 500.
	 */
	protected int duration = 15000;
	/**
	 * With null, AdLayout draws the frame at once with no transition.
	 */
	public AdAnimation animation;

	public Drawable getIcon() {
		return icon;
	}
	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
	public void setImage(Drawable image) {
		this.image = image;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setBrand(String brand) {
		this.brand = brand;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setBackgroundColor(int color) {
		this.backgroundColor = color;
	}
	public void setTextColor(int color) {
		this.textColor = color;
	}
	public void setButtonColor(int color) {
		this.buttonColor = color;
	}
	public void setSubtitleColor(int color) {
		this.subtitleColor = color;
	}
	public void setDuration(int ms) {
		this.duration = ms;
	}
	public void setAnimation(AdAnimation animation) {
		this.animation = animation;
	}
}
