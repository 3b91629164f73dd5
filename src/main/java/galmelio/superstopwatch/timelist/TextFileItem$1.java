package galmelio.superstopwatch.timelist;

import android.view.View;

class TextFileItem$1 implements View.OnClickListener {
	final TextFileItem item;
	TextFileItem$1(TextFileItem item) {
		this.item = item;
	}
	
	@Override
	public void onClick(View v) {
		// A row tap opens this file's times through openTimes.
		item.openTimes(v);
	}
	
}
