// A stand-in for the ad SDK, which is not served here: only the members this app calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * A banner of its ad size. loadAd answers its listener on the UI thread: a request without an ad
 * unit id or a size fails with ERROR_CODE_INVALID_REQUEST (1), any other loads, and the view then
 * draws a solid banner with "AdMob" on it. Nothing is answered after destroy().
 */
public class AdView extends View {
	private static final int ERROR_CODE_INVALID_REQUEST = 1;

	private AdSize adSize;
	private String adUnitId;
	private AdListener listener;
	private boolean loaded;
	private boolean destroyed;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		final boolean valid = request != null && adSize != null && adUnitId != null && adUnitId.length() > 0;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (destroyed) return;
				loaded = valid;
				invalidate();
				if (listener != null) {
					if (valid) listener.onAdLoaded();
					else listener.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
				}
			}
		});
	}

	public void destroy() {
		destroyed = true;
		loaded = false;
		listener = null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (adSize == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			setMeasuredDimension(resolveSize(adSize.getWidthInPixels(getContext()), widthMeasureSpec),
					resolveSize(adSize.getHeightInPixels(getContext()), heightMeasureSpec));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (loaded) {
			paint.setColor(Color.rgb(0x1a, 0x47, 0x8a));
			canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
			paint.setColor(Color.WHITE);
			paint.setTextSize(getHeight() * 0.5f);
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText("AdMob", getWidth() / 2f, getHeight() * 0.68f, paint);
		}
	}
}
