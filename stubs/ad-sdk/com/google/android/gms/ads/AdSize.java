// A stand-in for the ad SDK, which is not served here: only the members this app calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * A banner size in dp. SMART_BANNER takes the screen width and a height by the screen height:
 * 32 dp up to 400 dp, 50 dp up to 720 dp, else 90 dp.
 */
public class AdSize {
	public static final AdSize BANNER = new AdSize(320, 50);
	public static final AdSize FULL_BANNER = new AdSize(468, 60);
	public static final AdSize LEADERBOARD = new AdSize(728, 90);
	public static final AdSize SMART_BANNER = new AdSize(-1, -2);

	private final int width;
	private final int height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidthInPixels(Context context) {
		DisplayMetrics m = context.getResources().getDisplayMetrics();
		if (width == -1) return m.widthPixels;
		return (int) (width * m.density + 0.5f);
	}

	public int getHeightInPixels(Context context) {
		DisplayMetrics m = context.getResources().getDisplayMetrics();
		int dp = height;
		if (height == -2) {
			float screenDp = m.heightPixels / m.density;
			dp = screenDp <= 400 ? 32 : screenDp <= 720 ? 50 : 90;
		}
		return (int) (dp * m.density + 0.5f);
	}
}
