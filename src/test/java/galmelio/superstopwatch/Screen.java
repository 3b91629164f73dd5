package galmelio.superstopwatch;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import galmelio.superstopwatch.layout.MyView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs MainActivity under Robolectric and drives it as a user would. The host's part: it hands
 * MyView its surface and draws the surface's frames, which a device's compositor would do.
 */
public class Screen {

	private static List<Screen> open = new ArrayList<>();

	public ActivityController<MainActivity> controller;
	public MainActivity activity;
	public MyView view;

	public static Screen launch() {
		Screen s = new Screen();
		s.controller = Robolectric.buildActivity(MainActivity.class).setup();
		s.activity = s.controller.get();
		s.view = (MyView) s.activity.mainLayout.getChildAt(0);
		SurfaceHolder holder = shadowOf(s.view).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : shadowOf(s.view).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		s.idle();
		s.frame();
		open.add(s);
		return s;
	}

	/** Closes the app as the system does when it goes away, and starts it again. */
	public Screen restart() {
		close();
		return launch();
	}

	/**
	 * Ends the app and lets its ad threads finish, which post to the main looper, so that nothing
	 * of this start reaches the next one through SpaceAdsManager.instance.
	 */
	public void close() {
		if (!open.remove(this)) return;
		SurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceDestroyed(holder);
		}
		controller.pause().stop().destroy();
		// Quiet five checks in a row: a thread just started has no stack yet.
		int[] quiet = {0};
		waitFor(() -> (quiet[0] = Thread.getAllStackTraces().keySet().stream().noneMatch(Screen::runsAdCode) ? quiet[0] + 1 : 0) >= 5, 20000);
	}

	/** For each test's @After: closes the screens the test left open. */
	public static void closeAll() {
		for (Screen s : new ArrayList<>(open)) {
			s.close();
		}
	}

	static boolean runsAdCode(Thread t) {
		if (t == Thread.currentThread()) return false;
		for (StackTraceElement e : t.getStackTrace()) {
			if (e.getClassName().startsWith("ads.") || e.getClassName().startsWith("app.")) return true;
		}
		return false;
	}

	public void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Draws one frame of MyView's surface and returns it. */
	public Bitmap frame() {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
		view.onDraw(new Canvas(bitmap));
		return bitmap;
	}

	/** The time text drawn in the last frame. */
	public String time() {
		frame();
		return (String) get(get(view, "timeDrawable"), "text");
	}

	/** Touches a drawn button ("startRect", "stopRect" or "menuRect") at its centre. */
	public void tap(String rect) {
		RectF r = (RectF) get(view, rect);
		touch(view, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY());
		touch(view, MotionEvent.ACTION_UP, r.centerX(), r.centerY());
		idle();
	}

	public static void touch(View v, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Runs the main looper until the condition holds, for at most ms milliseconds. */
	public boolean waitFor(BooleanSupplier condition, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			idle();
			if (condition.getAsBoolean()) return true;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return condition.getAsBoolean();
	}

	public static Object get(Object o, String name) {
		try {
			for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					if (f.getName().equals(name)) {
						f.setAccessible(true);
						return f.get(o);
					}
				}
			}
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
		throw new AssertionError("no field " + name);
	}
}
