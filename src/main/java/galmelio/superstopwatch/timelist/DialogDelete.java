/*
 * Asks the user to confirm deleting one saved times file. The constructor sets the layout and
 * title, then shows the dialog and binds its views only when the hosting activity is not
 * finishing. Binding fills in the item's file name, date and time and attaches both button
 * listeners. Delete asks the item to remove its file and dismisses the dialog; cancel only
 * dismisses it.
 */
package galmelio.superstopwatch.timelist;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import galmelio.superstopwatch.MainActivity;
import galmelio.superstopwatch.R;

public class DialogDelete extends Dialog {
	
	MainActivity activity;
	TextFileItem item;
	
	private TextView fileNameView;
	private TextView infoView;
	private Button cancelButton;
	private Button deleteButton;
	
	public DialogDelete(Context context, TextFileItem item) {
		super(context);
		// The context must be a MainActivity or this cast throws.
		activity = (MainActivity) context;
		this.item = item;

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.dialog_box_delete);
		setTitle(context.getResources().getString(R.string.label_delete_title));
		
		// If the activity is finishing, the dialog is never shown and no listeners are attached.
		if (!activity.isFinishing()) {
			show();
			bindViews();
		}
	}
	
	public void bindViews() {
		deleteButton = (Button) findViewById(R.id.delete_button);
		cancelButton = (Button) findViewById(R.id.cancel_button);
		fileNameView = (TextView) findViewById(R.id.name_deletedialog);
		infoView = (TextView) findViewById(R.id.info_deletedialog);
		
		// baseName has ".txt" stripped in TextFileItem.createView, so it is added back here for
		// display.
		fileNameView.setText(item.baseName + ".txt");
		infoView.setText(item.displayDate + "   " + item.timeString);
		
		setListeners();
	}
	
	public void setListeners() {
		
		deleteButton.setOnClickListener(new DeleteButtonListener(this));
		
		cancelButton.setOnClickListener(new CancelButtonListener(this));
		
	}

	static class DeleteButtonListener implements View.OnClickListener {
	
		final DialogDelete dialog;
		DeleteButtonListener(DialogDelete dialog) {
			this.dialog = dialog;
		}
	
		@Override
		public void onClick(View v) {
		
			// The message appears only when File.delete succeeded; the dialog is dismissed whether
			// or not it did.
			if (dialog.item.deleteFile()) {
				MainActivity.instance.showMessage(dialog.activity.getResources().getString(R.string.times_deleted));
			}
			dialog.dismiss();
		}
	}

	static class CancelButtonListener implements View.OnClickListener {
	
		final DialogDelete dialog;
		CancelButtonListener(DialogDelete dialog) {
			this.dialog = dialog;
		}
	
		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	
	}
}
