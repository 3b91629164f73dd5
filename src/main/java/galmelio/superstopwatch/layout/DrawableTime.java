package galmelio.superstopwatch.layout;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import galmelio.superstopwatch.MainActivity;
import galmelio.superstopwatch.SharedPref;
import galmelio.superstopwatch.StopProcess;
import galmelio.superstopwatch.TimeStuff;

/**
 * Draws the stopwatch total centred in the time area below the ad header and, while laps are taken,
 * the running lap time under it.
 */
public class DrawableTime extends Drawable {
	public boolean cleared;
	String text;
	private Paint paint = new Paint();
	private int color;

	public DrawableTime() {
		paint.setAntiAlias(true);
		paint.setTextAlign(Align.CENTER);
		updateColors();
	}

	/**
	 * Rereads SharedPref.color and blackWhite.
	 */
	public void updateColors() {
		color = SharedPref.blackWhite ? 0xffeeeeee : Color.HSVToColor(new float[] { SharedPref.color, 0.15f, 1f });
	}

	@Override
	public void draw(Canvas canvas) {
		StopProcess process = MainActivity.stopProcess;
		long now = System.currentTimeMillis();
		boolean running = process.state == StopProcess.STATE_RUNNING;
		// A cleared time shows zero until the stopwatch runs again.
		if (running) cleared = false;
		text = TimeStuff.format(cleared ? 0 : running ? process.elapsedAt(now) : process.elapsedTime);

		Rect bounds = getBounds();
		float top = Math.max(bounds.top, MainActivity.instance.headerHeight);
		float height = bounds.bottom - top;
		if (height <= 0) {
			return;
		}
		// Small, medium and large take 35, 45 and 55% of the area's height, shrunk to fit 90% of
		// its width.
		paint.setTextSize(height * (0.35f + 0.1f * SharedPref.fontSize));
		float width = paint.measureText(text);
		if (width > bounds.width() * 0.9f) {
			paint.setTextSize(paint.getTextSize() * bounds.width() * 0.9f / width);
		}
		paint.setColor(color);
		paint.setShadowLayer(5, 0, 0, Color.BLACK);
		float baseline = top + height * 0.45f + paint.getTextSize() / 3;
		canvas.drawText(text, bounds.exactCenterX(), baseline, paint);
		if (running && process.intertimes.size() > 0) {
			paint.setTextSize(paint.getTextSize() * 0.4f);
			canvas.drawText(TimeStuff.format(process.lapElapsedAt(now)), bounds.exactCenterX(), baseline + paint.getTextSize() * 1.5f, paint);
		}
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

}
