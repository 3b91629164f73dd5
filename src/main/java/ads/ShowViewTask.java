package ads;

import android.view.View;

/**
 * Runnable posted to the UI thread that replaces the container's children with the display's view
 * and makes the container visible.
 */
class ShowViewTask implements Runnable {

	final AdDisplay display;

	ShowViewTask(AdDisplay display) {
		this.display = display;
	}

	@Override
	public void run() {
		display.container.removeAllViews();
		display.container.setVisibility(View.VISIBLE);
		display.container.addView(display.view);
	}
}
