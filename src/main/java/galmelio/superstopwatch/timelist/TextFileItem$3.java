package galmelio.superstopwatch.timelist;

import android.view.View;

import galmelio.superstopwatch.MainActivity;

class TextFileItem$3 implements View.OnClickListener {
	final TextFileItem item;
	TextFileItem$3(TextFileItem item) {
		this.item = item;
	}
	
	@Override
	public void onClick(View v) {
		// Opens the edit dialog for this row's item.
		new DialogEdit(MainActivity.instance, item.self);
	}
}
