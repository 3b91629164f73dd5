/*
 * Shows the stopwatch laps as a vertical list of text rows. Each row holds the lap index, the lap
 * time and the running total. add stores the lap in entries and inserts its row at the top.
 * refresh rebuilds every row from entries in the same order, so font size and colour are read
 * again. clear empties both the list and the rows.
 */
package galmelio.superstopwatch.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import galmelio.superstopwatch.MainActivity;
import galmelio.superstopwatch.SharedPref;
import galmelio.superstopwatch.StopProcess;
import galmelio.superstopwatch.TimeStuff;

import java.util.ArrayList;

/**
 * The lap list: one row "index   lap time   total" per entry, newest on top.
 */
public class TimeListView extends LinearLayout {

	/**
	 * Holds StopProcess.InterTime objects oldest first, so the child views are always in the
	 * reverse order of this list.
	 */
	public ArrayList entries = new ArrayList();
	public boolean loaded;

	public TimeListView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public void add(StopProcess.InterTime time) {
		entries.add(time);
		// Inserting at index 0 puts the newest row first, above all older rows.
		addView(createRow(time), 0);
	}

	public void clear() {
		entries.clear();
		removeAllViews();
	}

	/** Rebuilds the rows after a change of decimals, font size or colours. */
	public void refresh() {
		removeAllViews();
		// Walking oldest first and inserting each row at 0 leaves the newest on top, the same
		// order that add builds.
		for (Object time : entries) {
			addView(createRow((StopProcess.InterTime) time), 0);
		}
	}

	private TextView createRow(StopProcess.InterTime time) {
		TextView row = new TextView(getContext());
		row.setText(time.index + "    " + TimeStuff.format(time.time) + "    " + TimeStuff.format(time.totalTime));
		// The size is read from MainActivity.instance when the row is built, so that instance must
		// exist; a later size change shows only after refresh.
		row.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainActivity.instance.listTextSize());
		// Black-white mode uses a fixed light grey; otherwise the hue SharedPref.color (HSV
		// degrees) is drawn pale, at saturation 0.25 and full brightness.
		row.setTextColor(SharedPref.blackWhite ? 0xffeeeeee : Color.HSVToColor(new float[] { SharedPref.color, 0.25f, 1f }));
		row.setPadding(24, 6, 24, 6);
		return row;
	}

}
