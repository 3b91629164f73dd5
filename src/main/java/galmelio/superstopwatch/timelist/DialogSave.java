package galmelio.superstopwatch.timelist;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import galmelio.superstopwatch.MainActivity;
import galmelio.superstopwatch.R;

/**
 * Asks for a file name and saves the laps as <name>.txt in the app folder. Like DialogDelete, it
 * shows itself from the constructor.
 */
public class DialogSave extends Dialog {

	MainActivity activity;
	EditText nameEdit;
	TextView infoView;
	private long time = System.currentTimeMillis();
	private String confirmedName;

	public DialogSave(Context context) {
		this(context, R.string.label_save_title, R.string.button_save);
		// The default name is getFileName's without ".txt", which isValidFileName would refuse.
		nameEdit.setText(ExportData.getFileName(time).replace(".txt", ""));
	}

	DialogSave(Context context, int titleId, int buttonTextId) {
		super(context);
		// The context must be a MainActivity; any other context makes this cast fail.
		activity = (MainActivity) context;

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.dialog_box_name);
		setTitle(context.getResources().getString(titleId));
		nameEdit = (EditText) findViewById(R.id.filename_edit);
		infoView = (TextView) findViewById(R.id.info_namedialog);
		Button saveButton = (Button) findViewById(R.id.save_button);
		saveButton.setText(buttonTextId);
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = nameEdit.getText().toString().trim();
				if (ExportData.isValidFileName(name)) {
					save(name);
				} else {
					infoView.setText(R.string.error_invalid_name);
				}
			}
		});
		findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		if (!activity.isFinishing()) {
			show();
		}
	}

	/**
	 * An existing file is overwritten only when Save is tapped again with the same name.
	 */
	void save(String name) {
		if (ExportData.fileExists(name + ".txt") && !name.equals(confirmedName)) {
			confirmedName = name;
			infoView.setText(R.string.label_file_exists);
			return;
		}
		boolean saved = ExportData.saveTimes(name + ".txt", time);
		activity.showMessage(activity.getResources().getString(saved ? R.string.times_saved : R.string.storage_not_writable));
		dismiss();
	}

}
