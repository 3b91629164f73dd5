/*
 * Fills its bounds with a vertical gradient. In black-and-white mode it uses dark greys; otherwise
 * it uses the fully saturated hue from SharedPref.color fading to black.
 */
package galmelio.superstopwatch.layout;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import galmelio.superstopwatch.SharedPref;

public class DrawableBackgroundMain extends Drawable {
	private LinearGradient gradient = null;
	private boolean ready;
	private int gradientColor;
	private Paint paint = new Paint();
	
	public DrawableBackgroundMain() {
		paint.setAntiAlias(true);
		paint.setDither(true);
	}
	public void updateGradient() {
		// A zero bottom means the bounds are not laid out yet. In that case ready stays false and
		// draw retries on each frame.
		if (this.getBounds().bottom > 0) {
			ready = true;
			if (SharedPref.blackWhite == true) {
				gradientColor = 0xff242424;
				// The gradient starts at 20% of the height, so the band above it is clamped to the
				// start color.
				gradient = new LinearGradient(0, getBounds().height() * 0.2f,
						0, this.getBounds().bottom, gradientColor, 0xff121212, Shader.TileMode.CLAMP);
			} else {
				
				gradientColor = Color.HSVToColor(new float[] {
						SharedPref.color, 1f, 1f });
				gradient = new LinearGradient(0, getBounds().height() * 0.2f,
						0, this.getBounds().bottom, gradientColor, 0xff000000, Shader.TileMode.CLAMP);
			}
		}
	}
	@Override
	public void draw(Canvas canvas) {
		paint.setDither(true);
		if (gradient == null || !ready) {
			updateGradient();
		}
		paint.setShader(gradient);
		canvas.drawRect(getBounds(), paint);
	}

	@Override
	public void setAlpha(int alpha) {

	}

	@Override
	public void setColorFilter(ColorFilter cf) {

	}

	@Override
	public int getOpacity() {
		return 0;
	}

}
