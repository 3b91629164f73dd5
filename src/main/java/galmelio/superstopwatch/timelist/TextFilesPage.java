/*
 * Builds the page that lists the app's exported text files. createView reads the export folder
 * into the files list, sorts it, inflates and tints the page, and adds one item view per ".txt"
 * entry. The sort mode is kept in the static sortByName flag, so it carries over to later pages.
 * The radio group listener changes that flag, re-sorts the same list and rebuilds the item views.
 * Both close controls call back into MainActivity, and createView returns null when the folder
 * does not exist.
 */
package galmelio.superstopwatch.timelist;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;

import galmelio.superstopwatch.MainActivity;
import galmelio.superstopwatch.R;
import galmelio.superstopwatch.SharedPref;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TextFilesPage {
	
	/**
	 * Holds every entry of the folder, not only text files; non-".txt" entries are dropped only
	 * when views are built.
	 */
	private List files = new ArrayList();
	private RadioGroup sortGroup;
	private RadioButton sortNameButton, sortDateButton; 
	private Button actionButton;
	/**
	 * Static, so the last chosen order applies to every page instance; defaults to sorting by
	 * name.
	 */
	static boolean sortByName = true;
	public RelativeLayout headerLayout, closeLayout, shadowLayout;
	public LinearLayout fileListLayout;
	public View rootView;

		
	public View createView(MainActivity activity) {

		File rootFile = new File(ExportData.getStorageDirectory(), ExportData.appFolderName);
		if (rootFile != null && rootFile.exists()) {

            File[] filesArray = rootFile.listFiles();
            if (filesArray != null) {
                files.addAll(Arrays.asList(filesArray));
                // Sorting happens before any view exists, so the first build of the list is
                // already in order.
                sortFiles();
            }

            rootView = activity.getLayoutInflater().inflate(R.layout.text_file_list_layout, (ViewGroup) activity.findViewById(R.layout.main_tabs));

			headerLayout = (RelativeLayout) rootView.findViewById(R.id.textfilelist_header);
			closeLayout = (RelativeLayout) rootView.findViewById(R.id.textfilelist_close);
			fileListLayout = (LinearLayout) rootView.findViewById(R.id.textfile_list);
			shadowLayout = (RelativeLayout) rootView.findViewById(R.id.textfilelist_shadow);
			sortGroup = (RadioGroup) rootView.findViewById(R.id.textfilelist_sort);
			sortNameButton = (RadioButton) rootView.findViewById(R.id.textfilelist_name);
			sortDateButton = (RadioButton) rootView.findViewById(R.id.textfilelist_date);
			actionButton = (Button) rootView.findViewById(R.id.textfilelist_action);
		
			// Clears the flag that TextListTimes.showItem sets when a single file's times are
			// open.
			MainActivity.instance.textListShown = false;
			// Both tints use the saved hue: the header at 0.85 saturation, and the shadow
			// multiplied by the fully saturated colour.
			headerLayout.setBackgroundColor(Color.HSVToColor(new float[] { SharedPref.color, 0.85f, 1 }));
			shadowLayout.getBackground().setColorFilter(Color.HSVToColor(new float[] { SharedPref.color, 1, 1 }), PorterDuff.Mode.MULTIPLY);
			shadowLayout.setVisibility(View.GONE);
			
			// The listener is not attached yet, so checking the saved button here does not trigger
			// a re-sort and rebuild.
			if (sortByName) {
				sortNameButton.setChecked(true);
			}
			else {
				sortDateButton.setChecked(true);
			}
			if (SharedPref.portrait) {
				sortGroup.setOrientation(LinearLayout.VERTICAL);
			}
			else {
				sortGroup.setOrientation(LinearLayout.HORIZONTAL);
			}
			addFileViews();
			// Runs after the list is filled and the button is checked, so only later user changes
			// reach the listener.
			setListeners();

			return rootView;
		}
		else {
			return null;
		}
	}

	public View createItemView(File f) {
		return (new TextFileItem().createView(f));
	}
	
	public void sortFiles() {

        if (sortByName) {
            Collections.sort(files, new SortFileName());
        }
        else {
            Collections.sort(files, new SortFileDate());
		}
	}

	public void addFileViews() {
        // When the list is empty, views already in the layout are left in place.
        if (files.size() > 0) {
		    fileListLayout.removeAllViews();
            for (Object file : files) {
                File f = (File) file;
                // The suffix check is case-sensitive, so a name ending in ".TXT" is skipped.
                if (f.getName().endsWith(".txt")) {
                    fileListLayout.addView(createItemView(f));
                }
            }
            fileListLayout.postInvalidate();
        }
	}

	public void setListeners() {
		closeLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				MainActivity.instance.closeTextFilesPage();
			}
		});
		actionButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				MainActivity.instance.closeTextFilesPage();
			}
		});
		sortGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// An unknown id leaves the flag unchanged, but the list is still re-sorted and
				// rebuilt.
				if (checkedId == R.id.textfilelist_name) {
					sortByName = true;
				}
				else if (checkedId == R.id.textfilelist_date) {
					sortByName = false;
				}
				sortFiles();
				addFileViews();
			}
		});
	}

	public class SortFileName implements Comparator {

		public int compareByName(File f1, File f2) {
			// Ascending and ignoring case, so "b.txt" sorts before "C.txt".
			return f1.getName().compareToIgnoreCase(f2.getName());
		}

		@Override
		public int compare(Object obj, Object obj1) {
			return compareByName((File)obj, (File)obj1);
		}
	}

	public class SortFileDate implements Comparator {

		// newest first
		public int compareByDate(File f1, File f2) {
			// The key joins the first two header fields with "_", and each field comes from a
			// separate header read.
			String fileHeader1 = ExportData.readFileHeader(f1)[0] + "_" + ExportData.readFileHeader(f1)[1];
			String fileHeader2 = ExportData.readFileHeader(f2)[0] + "_" + ExportData.readFileHeader(f2)[1];
			// Negating reverses the order. For keys "b_x" and "a_x" the raw result is positive, so
			// negation puts the "b" file first.
			return (-1 * fileHeader1.compareToIgnoreCase(fileHeader2));
		}

		@Override
		public int compare(Object obj, Object obj1) {
			return compareByDate((File)obj, (File)obj1);
		}
	}
}
