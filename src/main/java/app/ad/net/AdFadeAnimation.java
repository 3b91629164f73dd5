/*
 * An AdAnimation step that fades the new frame in over the old one.
 */
package app.ad.net;

import android.graphics.Canvas;

/**
 * Fades the frame in over the one before.
 */
public class AdFadeAnimation extends AdAnimation {

	public AdFadeAnimation(AdLayout layout) {
		super(layout);
	}

	@Override
	protected void drawStep(Canvas canvas, AdConfig from, AdConfig to, float t) {
		if (from != null) layout.drawFrame(canvas, from);
		// The alpha grows with t: at t = 0.5 the new frame is drawn at 127 of 255.
		canvas.saveLayerAlpha(0, 0, layout.getWidth(), layout.getHeight(), (int) (255 * t));
		layout.drawFrame(canvas, to);
		canvas.restore();
	}
}
