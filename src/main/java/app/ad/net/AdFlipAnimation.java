package app.ad.net;

import android.graphics.Canvas;

/**
 * Flips about the horizontal middle: the frame before folds away in the first half, the new one
 * unfolds in the second.
 */
public class AdFlipAnimation extends AdAnimation {

	public AdFlipAnimation(AdLayout layout) {
		super(layout);
	}

	@Override
	protected void drawStep(Canvas canvas, AdConfig from, AdConfig to, float t) {
		AdConfig shown = t < 0.5f ? from : to;
		if (shown != null) {
			canvas.save();
			canvas.scale(1, Math.abs(1 - 2 * t), layout.getWidth() / 2f, layout.getHeight() / 2f);
			layout.drawFrame(canvas, shown);
			canvas.restore();
		}
	}
}
