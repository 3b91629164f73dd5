package app.ad.net;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import ads.ui.AdView;

/**
 * Shows its frames in turn, each for its duration and brought in by its animation. Frames may be
 * added from any thread; the turns run on the UI thread through the view's own queue, from
 * refresh() or from being attached, until reset() or being detached.
 */
public class AdLayout extends View implements AdView {
	public String providerName;
	protected List frames = new ArrayList();
	protected int index;
	protected AdConfig previous;
	protected long frameStart;
	protected volatile boolean running;
	Ad ad;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private FrameRunnable ticker = new FrameRunnable(this);

	public AdLayout(Context context) {
		super(context);
	}

	public void setConfig(AdConfig config) {
		synchronized (frames) {
			frames.add(config);
		}
	}

	public void clear() {
		synchronized (frames) {
			frames.clear();
			index = 0;
			previous = null;
		}
		postInvalidate();
	}

	/**
	 * Starts again from the first frame.
	 */
	public void refresh() {
		removeCallbacks(ticker);
		synchronized (frames) {
			index = 0;
			previous = null;
			frameStart = SystemClock.uptimeMillis();
		}
		running = true;
		post(ticker);
	}

	public void reset() {
		running = false;
		removeCallbacks(ticker);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		refresh();
	}

	@Override
	protected void onDetachedFromWindow() {
		reset();
		super.onDetachedFromWindow();
	}

	AdConfig currentFrame() {
		synchronized (frames) {
			if (frames.isEmpty()) return null;
			return (AdConfig) frames.get(index % frames.size());
		}
	}

	/**
	 * Run by the ticker: turns to the next frame when this one's time is up, redraws, and comes
	 * back for the animation's next step or the end of the frame. A single frame stops after its
	 * animation.
	 */
	void nextFrame() {
		AdConfig c = currentFrame();
		if (!running || c == null) return;
		long now = SystemClock.uptimeMillis();
		int count;
		synchronized (frames) {
			count = frames.size();
			if (count > 1 && now - frameStart >= Math.max(c.duration, 500)) {
				previous = c;
				index = (index + 1) % count;
				frameStart = now;
				c = (AdConfig) frames.get(index);
			}
		}
		invalidate();
		long elapsed = now - frameStart;
		if (c.animation != null && c.animation.isRunning(elapsed)) {
			postDelayed(ticker, 40);
		} else if (count > 1) {
			postDelayed(ticker, Math.max(Math.max(c.duration, 500) - elapsed, 40));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		AdConfig c = currentFrame();
		if (c == null) return;
		if (c.animation != null) {
			c.animation.draw(canvas, previous, c, SystemClock.uptimeMillis() - frameStart);
		} else {
			drawFrame(canvas, c);
		}
	}

	/**
	 * Background, the icon on the left, the image on the right, and between them the message,
	 * the title under it and the brand at the bottom right.
	 */
	void drawFrame(Canvas canvas, AdConfig c) {
		int w = getWidth();
		int h = getHeight();
		int pad = h / 10;
		int left = pad;
		int right = w - pad;
		paint.setColor(c.backgroundColor);
		canvas.drawRect(0, 0, w, h, paint);
		if (c.icon != null) {
			c.icon.setBounds(pad, pad, h - pad, h - pad);
			c.icon.draw(canvas);
			left = h;
		}
		if (c.image != null) {
			c.image.setBounds(w - h + pad, pad, w - pad, h - pad);
			c.image.draw(canvas);
			right = w - h;
		}
		canvas.save();
		canvas.clipRect(left, 0, right, h);
		drawText(canvas, c.message, c.textColor, h * 0.3f, left, h * 0.4f, Paint.Align.LEFT);
		drawText(canvas, c.title, c.buttonColor, h * 0.22f, left, h * 0.68f, Paint.Align.LEFT);
		drawText(canvas, c.brand, c.subtitleColor, h * 0.16f, right, h - pad / 2f, Paint.Align.RIGHT);
		canvas.restore();
	}

	private void drawText(Canvas canvas, String text, int color, float size, float x, float y, Paint.Align align) {
		if (text != null) {
			paint.setColor(color);
			paint.setTextSize(size);
			paint.setTextAlign(align);
			canvas.drawText(text, x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			performClick();
		}
		return true;
	}

	/**
	 * Opens the url of the frame shown; a house ad also reports the click.
	 */
	@Override
	public boolean performClick() {
		super.performClick();
		AdConfig c = currentFrame();
		if (c != null && c.url != null) {
			getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(c.url)));
			if (ad != null) {
				AdClient.getInstance().reportClickAsync(ad);
			}
		}
		return true;
	}
}
