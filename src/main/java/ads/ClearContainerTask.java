package ads;

/**
 * Runnable posted to the UI thread that strips ad and loading views from the display's container.
 */
class ClearContainerTask implements Runnable {

	final AdDisplay display;

	ClearContainerTask(AdDisplay display) {
		this.display = display;
	}

	@Override
	public void run() {
		AdDisplay.removeAdViews(display.container);
	}
}
