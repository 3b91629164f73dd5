package galmelio.superstopwatch.timelist;

import android.content.Context;

import galmelio.superstopwatch.R;

import java.io.File;

/**
 * Renames one saved times file, with the same name rules as DialogSave; an existing name is
 * refused, so no file is lost.
 */
public class DialogEdit extends DialogSave {

	TextFileItem item;

	public DialogEdit(Context context, TextFileItem item) {
		super(context, R.string.label_edit_title, R.string.button_rename);
		this.item = item;
		nameEdit.setText(item.baseName);
	}

	@Override
	void save(String name) {
		if (ExportData.fileExists(name + ".txt")) {
			infoView.setText(R.string.error_file_exists);
			return;
		}
		if (item.file.renameTo(new File(item.file.getParentFile(), name + ".txt"))) {
			activity.showMessage(activity.getResources().getString(R.string.file_renamed));
		}
		dismiss();
		activity.reloadFiles();
	}

}
