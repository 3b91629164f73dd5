package galmelio.superstopwatch.timelist;

import galmelio.superstopwatch.MainActivity;

class TextFileItem$5 implements Runnable {
	final TextFileItem item;
	TextFileItem$5(TextFileItem item) {
		this.item = item;
	}
	
	@Override
	public void run() {
		// Nothing runs on the worker thread itself; the work is handed back to the UI thread.
		MainActivity.instance.runOnUiThread(new TextFileItem$5$1(this));
	}
}
