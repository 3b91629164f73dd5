package galmelio.superstopwatch.timelist;

import android.view.View;

import galmelio.superstopwatch.MainActivity;

class TextFileItem$4 implements View.OnClickListener {
	final TextFileItem item;
	TextFileItem$4(TextFileItem item) {
		this.item = item;
	}
	
	@Override
	public void onClick(View v) {
		// Opens the delete confirmation dialog for this row.
		new DialogDelete(MainActivity.instance, item.self);
	}
}
