package app.ad.net;

import android.graphics.Canvas;

/**
 * Brings a frame in by sliding it over the one before: direction 1 from the left, 2 from the
 * right, 3 from the top, 4 from the bottom. It plays repeat times in a row, duration ms each.
 */
public class AdAnimation {
	public int direction = 1;
	public int duration = 1000;
	protected int repeat = 1;
	protected AdLayout layout;

	public AdAnimation(AdLayout layout) {
		this.layout = layout;
	}

	public void setRepeat(int repeat) {
		this.repeat = repeat;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	/**
	 * Whether it still plays elapsed ms after its frame came in.
	 */
	boolean isRunning(long elapsed) {
		return duration > 0 && elapsed < (long) duration * repeat;
	}

	/**
	 * from is the frame shown before, or null for none.
	 */
	void draw(Canvas canvas, AdConfig from, AdConfig to, long elapsed) {
		if (isRunning(elapsed)) {
			drawStep(canvas, from, to, (elapsed % duration) / (float) duration);
		} else {
			layout.drawFrame(canvas, to);
		}
	}

	/**
	 * t runs from 0 to 1.
	 */
	protected void drawStep(Canvas canvas, AdConfig from, AdConfig to, float t) {
		float dx = 0;
		float dy = 0;
		if (direction == 1) dx = -(1 - t) * layout.getWidth();
		else if (direction == 2) dx = (1 - t) * layout.getWidth();
		else if (direction == 3) dy = -(1 - t) * layout.getHeight();
		else if (direction == 4) dy = (1 - t) * layout.getHeight();
		if (from != null) layout.drawFrame(canvas, from);
		canvas.save();
		canvas.translate(dx, dy);
		layout.drawFrame(canvas, to);
		canvas.restore();
	}
}
