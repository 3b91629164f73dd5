package galmelio.surface;

/**
 * Draws the queued frames of a GameSurfaceView one after another, then waits for more.
 */
public class LoopThread extends Thread {

	private final GameSurfaceView view;
	private int frames;
	private boolean running = true;

	public LoopThread(GameSurfaceView view) {
		this.view = view;
	}

	/**
	 * Queues one more frame and wakes the loop.
	 */
	synchronized void addFrame() {
		frames++;
		notify();
	}

	/**
	 * Keeps at most count frames queued, so a burst of touches never queues more than that.
	 */
	public synchronized void limitQueuedFrames(int count) {
		frames = Math.min(frames, count);
	}

	/**
	 * Ends the loop and waits for the frame being drawn, so the surface is free afterwards.
	 */
	public void quit() {
		synchronized (this) {
			running = false;
			notify();
		}
		if (Thread.currentThread() != this) {
			try {
				join();
			} catch (InterruptedException e) {
			}
		}
	}

	@Override
	public void run() {
		while (true) {
			synchronized (this) {
				while (running && frames == 0) {
					try {
						wait();
					} catch (InterruptedException e) {
						return;
					}
				}
				if (!running) {
					return;
				}
				frames--;
			}
			view.drawFrame();
		}
	}

}
