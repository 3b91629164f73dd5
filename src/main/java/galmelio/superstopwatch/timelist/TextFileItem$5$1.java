package galmelio.superstopwatch.timelist;

import android.view.View;

import galmelio.superstopwatch.MainActivity;

class TextFileItem$5$1 implements Runnable {
	final TextFileItem$5 loader;
	TextFileItem$5$1(TextFileItem$5 loader) {
		this.loader = loader;
	}
	
	@Override
	public void run() {
		// This runs on the UI thread, and the loading view is hidden only after showItem returns.
		new TextListTimes(MainActivity.instance).showItem(this.loader.item.self, this.loader.item.file);
		if (MainActivity.instance.textFileList != null) {
			MainActivity.instance.textFileList.shadowLayout.setVisibility(View.GONE);
			MainActivity.instance.textFileList.shadowLayout.invalidate();
		}
	}
}
