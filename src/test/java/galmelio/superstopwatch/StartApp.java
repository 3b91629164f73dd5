package galmelio.superstopwatch;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import adserver.AdServer;
import app.ad.view.LoadingAdView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): MainActivity under Robolectric with the ad-server stand-in, and a PNG of
 * the screen. Run it with "mvn test -Dtest=StartApp"; plain "mvn test" leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		AdServer server = AdServer.start(17777);
		try {
			Screen s = Screen.launch();
			final ViewGroup ads = (ViewGroup) s.activity.findViewById(R.id.ad_container);
			s.waitFor(() -> ads.getChildCount() > 0 && !(ads.getChildAt(0) instanceof LoadingAdView), 20000);
			File png = new File("target/screen.png").getAbsoluteFile();
			try (FileOutputStream out = new FileOutputStream(png)) {
				screenshot(s).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screen written to " + png);
			s.close();
		} finally {
			server.stop();
		}
	}

	/** The window with MyView's surface under the views that lie over it, as a compositor puts them. */
	static Bitmap screenshot(Screen s) {
		View decor = s.activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		decor.draw(canvas);
		int[] at = new int[2];
		s.view.getLocationInWindow(at);
		canvas.drawBitmap(s.frame(), at[0], at[1], null);
		ViewGroup main = s.activity.mainLayout;
		for (int i = 1; i < main.getChildCount(); i++) {
			View child = main.getChildAt(i);
			child.getLocationInWindow(at);
			canvas.save();
			canvas.translate(at[0], at[1]);
			child.draw(canvas);
			canvas.restore();
		}
		return bitmap;
	}
}
