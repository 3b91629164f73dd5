/*
 * A custom-drawn button that its owner positions with setBounds and paints with draw on each
 * frame; it has no Android View of its own. setBounds derives the text size, corner radius and
 * menu-dot rectangles from the bounds, and updateColor reads the theme hue from SharedPref. A
 * menuStyle button draws as a pill with three dots; the others draw a filled rounded box with a
 * colored outline, an optional icon and centered text. The owner handles touch routing and calls
 * the listeners.
 */
package galmelio.superstopwatch.layout;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

import galmelio.superstopwatch.MainActivity;
import galmelio.superstopwatch.SharedPref;

public class MyButton {
	protected RectF bounds;
	protected String text;
	protected boolean pressed;
	protected boolean menuStyle;
	protected Paint paint;
	private float cornerRadius;
	private float textSize;
	protected BitmapDrawable icon;

	private int color;
	private RectF touchArea = new RectF();
	public MyButtonClickListener clickListener;
	public MyButtonTouchListener touchListener;

	private float density;
	private float dotLeft;
	private float dotRight;
	private float dotSize;
	private float dotGap;
	private RectF dotTopRect = new RectF();
	private RectF dotMiddleRect = new RectF();
	private RectF dotBottomRect = new RectF();
	private int inset;
	private float dotRadius;
	private float strokeWidth;
	private float centerY;

	/**
	 * Expands the bounds by touchSlop on each side. The same RectF is reused, so the result is
	 * overwritten by the next call.
	 */
	public RectF getTouchArea(float touchSlop) {
		touchArea.set(bounds.left - touchSlop, bounds.top - touchSlop,
				bounds.right + touchSlop, bounds.bottom + touchSlop);
		return touchArea;
	}

	public void updateLayout() {

		// Text is 18% of the width, capped at 80% of the height. A 200x100 button gets 36; a
		// 200x40 button gets 32.
		textSize = bounds.width() * .18f;
		if (textSize > bounds.height() * .80f) {
			textSize = bounds.height() * .80f;
		}

		density = MainActivity.instance.getResources().getDisplayMetrics().density;
		cornerRadius = density * 6;

		centerY = bounds.centerY();
		// Each dot is a square 20% of the height on a side, with an 8% gap between dots. The
		// middle dot is centered, and the others sit one dot plus one gap above and below it.
		dotSize = bounds.height() * .20f;
		dotGap = bounds.height() * .08f;
		dotLeft = bounds.centerX() - dotSize / 2;
		dotRight = bounds.centerX() + dotSize / 2;
		dotRadius = cornerRadius * 0.20f;
		strokeWidth = Math.max(1, 2 * density);

		// three stacked dots of the menu icon
		dotTopRect.set(dotLeft, centerY - dotSize * 1.5f - dotGap, dotRight,
				centerY - dotSize * 0.5f - dotGap);
		dotMiddleRect.set(dotLeft, centerY - dotSize * 0.5f, dotRight, centerY
				+ dotSize * 0.5f);
		dotBottomRect.set(dotLeft, centerY + dotSize * 0.5f + dotGap, dotRight,
				centerY + dotSize * 1.5f + dotGap);
	}

	/**
	 * constructor sets up default stuff
	 */
	public MyButton() {
		paint = new Paint();
		paint.setAntiAlias(true);
	}

	public void draw(Canvas canvas) {

		if (menuStyle) {
			paint.setStyle(Style.FILL);
			paint.setColor(0xffffffff);
			if (pressed) {
				paint.setAlpha(150);
			} else {
				paint.setAlpha(100);
			}
			canvas.drawRoundRect(bounds, bounds.height() / 2,
					bounds.height() / 2, paint);

			paint.setAlpha(255);
			paint.setStyle(Style.STROKE);
			paint.setColor(0x99999999);
			paint.setStrokeWidth(strokeWidth);
			canvas.drawRoundRect(bounds, bounds.height() / 2,
					bounds.height() / 2, paint);

			paint.setStyle(Style.FILL);

			paint.setColor(0xff000000);
			canvas.drawRoundRect(dotTopRect, dotRadius, dotRadius, paint);
			canvas.drawRoundRect(dotMiddleRect, dotRadius, dotRadius, paint);
			canvas.drawRoundRect(dotBottomRect, dotRadius, dotRadius, paint);

		} else {
			// Non-menu buttons are drawn only in landscape or when they are shorter than half the
			// content view.
			if ((!SharedPref.portrait)
					|| (bounds.height() < MainActivity.instance.contentView.getHeight() / 2)) {

				paint.setStyle(Style.FILL);

				paint.setColor(0xff000000);
				// A pressed button gets a lighter black fill and a fully opaque outline, which
				// together form the highlight.
				if (pressed) {
					paint.setAlpha(100);
				} else {
					paint.setAlpha(150);
				}
				canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
				paint.setStyle(Style.STROKE);
				paint.setStrokeWidth(bounds.width() * 0.02f);
				paint.setColor(color);
				if (pressed) {
					paint.setAlpha(255);
				} else {
					paint.setAlpha(100);
				}
	
				canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
				
				if (icon != null) {
					icon.draw(canvas);
				}
				if (text != null) {
					if (SharedPref.blackWhite)
						paint.setColor(0xffeeeeee);
					else
						paint.setColor(color);
					paint.setTextAlign(Align.CENTER);
					paint.setTextSize(textSize);
					paint.setStyle(Style.FILL);
					// Dropping the baseline by a third of the text size roughly centers the glyphs
					// vertically.
					canvas.drawText(text, bounds.centerX(),
							bounds.centerY() + textSize / 3, paint);
				}
			}
		}
	}

	public void setBounds(RectF newBounds) {
		// Keeps the given RectF itself, so later changes the caller makes to it move the button
		// until setBounds runs again.
		bounds = newBounds;
		inset = (int) (bounds.width() * 0.1f);
		// An icon gets its bounds only here, inset by 10% of the width, so it must be set before
		// setBounds.
		if (icon != null) {
			icon.setBounds((int) bounds.left + inset, (int) bounds.top + inset,
					(int) bounds.right - inset, (int) bounds.bottom - inset);
		}
		updateLayout();
	}

	public void setClickListener(MyButtonClickListener myButtonClickListener) {
		clickListener = myButtonClickListener;
	}

	public void setTouchListener(MyButtonTouchListener myButtonTouchListener) {
		touchListener = myButtonTouchListener;
	}

	public void setText(String string) {
		text = string;

	}

	public void updateColor() {
		// Hue changes reach the button only when this is called again, as createButtons and
		// applyTheme do.
		color = Color.HSVToColor(new float[] { SharedPref.color, 1f, 1f });
	}

	public abstract static class MyButtonClickListener {

		public abstract void onClick();
	
	}

	public abstract static class MyButtonTouchListener {

		public abstract void onPress();
	
	}
}
