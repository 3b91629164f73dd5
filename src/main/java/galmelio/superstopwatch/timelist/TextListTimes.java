/*
 * Shows the contents of one exported text file as shaded rows of three columns. showItem inflates
 * the page, fills the title from a TextFileItem and attaches the close listeners. It then loads
 * the rows with loadLines and hands the finished view to MainActivity. Each non-empty line that
 * does not start with "+" goes through splitLine, which stores its parts in fields that createRow
 * reads right after. Lines without a label produce no row.
 */
package galmelio.superstopwatch.timelist;

import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import galmelio.superstopwatch.MainActivity;
import galmelio.superstopwatch.R;
import galmelio.superstopwatch.SharedPref;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class TextListTimes {
	

	private MainActivity activity;	
	private View itemView;
	private TextView nameText, infoText;
	private RelativeLayout titleLayout, actionLayout;
	private LinearLayout timesContainer;
	/**
	 * Kept in a field so the finally block in loadLines can close it.
	 */
	private BufferedReader in;
	private Button actionButton;
	private File file;
	/**
	 * firstSeparator, lastSeparator and the strings below are scratch values from the last
	 * splitLine call, overwritten for each line.
	 */
	private int rowCount, firstSeparator, lastSeparator;
	private String label, middleText, trailingText;
	
	public TextListTimes(MainActivity mainActivity) {
		activity = mainActivity;
	}

	public void setListeners() {
		actionButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				MainActivity.instance.closeTextFileList();
			}
		});
		actionLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				MainActivity.instance.closeTextFileList();
			}
		});
	}


	public void showItem(TextFileItem item, File f) {

		file = f;
		// TextFilesPage.createView sets this back to false.
		activity.textListShown = true;

		// The parent supplies layout parameters only; the view is attached later by
		// openTextFileList.
		itemView = activity.getLayoutInflater().inflate(R.layout.text_list_times_layout, activity.pageContainer, false);
		timesContainer = (LinearLayout) itemView.findViewById(R.id.textlist_list);
		titleLayout = (RelativeLayout) itemView.findViewById(R.id.textlist_header);
		actionLayout = (RelativeLayout) itemView.findViewById(R.id.textlist_header_actions);
		nameText = (TextView) itemView.findViewById(R.id.textlist_title);
		infoText = (TextView) itemView.findViewById(R.id.textlist_info);
		actionButton = (Button) itemView.findViewById(R.id.textlist_close);

		nameText.setText(item.baseName);
		infoText.setText(item.displayDate + "   " + item.timeString);
		
		titleLayout.setBackgroundColor(Color.HSVToColor(new float[] { SharedPref.color, 0.8f, 1 }));
		setListeners();
		// Rows are added before the view is handed over, so the page opens already filled.
		loadLines(f);
		MainActivity.instance.openTextFileList(itemView);
	}

	public void loadLines(File selectedFile) {

		try {
			in = new BufferedReader(new FileReader(selectedFile));
			// Reset for each file so the first kept row always gets the darker shade.
			rowCount = 0;
			String line;
			while ((line = in.readLine()) != null) {
				// Skips empty lines and lines starting with "+".
				if (line.length() >= 1 && !line.startsWith("+")) {
					View rowView = createRow(line);
					if (rowView != null) {
						timesContainer.addView(rowView);
					}
				}
			}
		}
		catch (Exception e) {
			// Any failure shows one message, and rows added before the failure stay in the list.
			e.printStackTrace();
			activity.showMessage(activity.getString(R.string.error_read_file));
		}
		finally {
			try {
				// Guards the case where the reader was never created.
				if (in != null) in.close();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void splitLine(String line) {
	
		label = null;
		firstSeparator = line.indexOf(ExportData.separator);
		lastSeparator = line.lastIndexOf(ExportData.separator);
		// The first separator must come after position 0 and end before the last one; the +4
		// offsets expect a four-character separator. Other lines leave label null.
		if (firstSeparator > 0 && lastSeparator >= firstSeparator + 4) {
			// For a line "L" + s + "M" + s + "T", label is "L", middleText "M" and trailingText
			// "T". A line with only one separator has equal first and last indexes and is
			// rejected.
			label = line.substring(0, firstSeparator);
			middleText = line.substring(firstSeparator + 4, lastSeparator);
			trailingText = line.substring(lastSeparator + 4, line.length());
		}
	}

	public View createRow(String line) {

		// The row is inflated before the split, so a rejected line's view is simply discarded.
		View v = activity.getLayoutInflater().inflate(R.layout.text_list_times_row, (ViewGroup) itemView, false);
		TextView labelText = (TextView) v.findViewById(R.id.time_labels);
		TextView changeText = (TextView) v.findViewById(R.id.time_changes);
		TextView timeText = (TextView) v.findViewById(R.id.time_times);

		splitLine(line);

		if (label != null && label.length() > 0) {

			labelText.setText(label);
			changeText.setText(middleText + "");
			timeText.setText(trailingText + "");

			float screenWidth = activity.mainLayout.getWidth();
			float frameWidth = activity.getResources().getDimension(R.dimen.pageframeWidth) * 2;
			float density = activity.getResources().getDisplayMetrics().density;
			// Example: a width of 1080, frame dimension 20 (doubled to 40) and density 3 give 1080
			// - 40 - 6 - 30 = 1004.
			float rowWidth = screenWidth - frameWidth - (activity.getResources().getDisplayMetrics().density * 2) - (10 * density);
		
			// The label gets one ninth and each other column four ninths. With 1004 that is about
			// 108.6 and 431.2 after the dp margins.
			activity.setViewWidth(labelText,	(rowWidth / 9) - (1 * density));
			activity.setViewWidth(changeText, (rowWidth / 9 * 4) - (5 * density));
			activity.setViewWidth(timeText, (rowWidth / 9 * 4) - (5 * density));

			// alternate row shading
			if (rowCount % 2 == 0) {
				v.setBackgroundColor(0xcc111111);
			}
			else {
				v.setBackgroundColor(0xcc161616);
			}
			// Counted only for kept rows, so shading alternates across the visible rows.
			rowCount++;
			return v;
		}
		else {
			return null;
		}
	}
}
