package galmelio.surface;

import android.content.Context;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * A SurfaceView drawn by its own loop thread: while the surface exists, the loop draws onDraw on
 * the surface's canvas for each queued frame and waits when none is left.
 */
public class GameSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	protected boolean surfaceReady;
	protected LoopThread loopThread;

	public GameSurfaceView(Context context) {
		super(context);
		getHolder().addCallback(this);
	}

	/**
	 * Queues one more frame and wakes the loop; without further calls it pauses after that frame.
	 */
	public void requestFrame() {
		if (loopThread != null) {
			loopThread.addFrame();
		}
	}

	void drawFrame() {
		SurfaceHolder holder = getHolder();
		Canvas canvas = holder.lockCanvas();
		if (canvas != null) {
			try {
				onDraw(canvas);
			} finally {
				holder.unlockCanvasAndPost(canvas);
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
		loopThread = new LoopThread(this);
		loopThread.start();
		requestFrame();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		requestFrame();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
		if (loopThread != null) {
			loopThread.quit();
			loopThread = null;
		}
	}

}
