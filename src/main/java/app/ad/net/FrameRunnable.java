/*
 * AdLayout's ticker; each run advances or redraws the layout's frames.
 */
package app.ad.net;

class FrameRunnable implements Runnable {
	final AdLayout layout;

	FrameRunnable(AdLayout layout) {
		this.layout = layout;
	}

	@Override
	public void run() {
		layout.nextFrame();
	}
}
