package galmelio.superstopwatch.timelist;

import android.view.View;

class DialogDelete$2 implements View.OnClickListener {
	
	final DialogDelete dialog;
	DialogDelete$2(DialogDelete thisDialog) {
		this.dialog = thisDialog;
	}
	
	@Override
	public void onClick(View v) {
		// Cancel only closes the dialog; the file is left untouched.
		dialog.dismiss();
	}
	
}
