package app.ad.net;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Shows the frame at once under a white glow that rises and falls.
 */
public class AdGlowAnimation extends AdAnimation {
	private Paint paint = new Paint();

	public AdGlowAnimation(AdLayout layout) {
		super(layout);
	}

	@Override
	protected void drawStep(Canvas canvas, AdConfig from, AdConfig to, float t) {
		layout.drawFrame(canvas, to);
		paint.setColor(Color.argb((int) (160 * Math.sin(Math.PI * t)), 255, 255, 255));
		canvas.drawRect(0, 0, layout.getWidth(), layout.getHeight(), paint);
	}
}
