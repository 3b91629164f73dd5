package galmelio.superstopwatch.timelist;

import android.view.View;

import galmelio.superstopwatch.MainActivity;
import galmelio.superstopwatch.R;

class DialogDelete$1 implements View.OnClickListener {
	
	final DialogDelete dialog;
	DialogDelete$1(DialogDelete thisDialog) {
		this.dialog = thisDialog;
	}
	
	@Override
	public void onClick(View v) {
		
		// The success message appears only if the file was really deleted; the dialog closes
		// either way.
		if (dialog.item.deleteFile()) {
			MainActivity.instance.showMessage(dialog.activity.getResources().getString(R.string.times_deleted));
		}
		dialog.dismiss();
	}
}
