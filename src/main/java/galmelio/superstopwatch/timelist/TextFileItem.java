/*
 * Backs one row of the saved-times list with a single text file. createView must run first: it
 * stores the file, inflates the row, reads the date and time through ExportData.readFileHeader and
 * attaches the listeners that the other methods rely on. A custom touch handler highlights the row
 * while it is pressed and clicks it only when the touch is released inside. A click shows a shadow
 * overlay, starts a thread that posts ShowTimesTask back to the UI thread to open the times and
 * then hides the overlay. The edit and delete buttons open DialogEdit or DialogDelete for this
 * item.
 */
package galmelio.superstopwatch.timelist;

import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import galmelio.superstopwatch.MainActivity;
import galmelio.superstopwatch.R;
import galmelio.superstopwatch.SharedPref;

import java.io.File;

public class TextFileItem {
	
	public File file;
	public View itemView;
	public ImageButton deleteButton;
	public ImageButton editButton;
	public TextView nameView;
	public TextView infoView;
	
	private boolean movedOutside; 
	private Rect touchBounds = new Rect();
	private int accentColor;
	private int defaultTextColor;
	private RelativeLayout rootLayout;
	
	public String baseName;
	public String displayDate;
	public String timeString;
	public String dateString;

	
	public View createView(File file) {

		this.file = file;
		// Removes every ".txt" occurrence, so "a.txt" becomes "a"; DialogDelete appends the
		// extension again.
		this.baseName = this.file.getName().replace(".txt", "");
		// The hue comes from SharedPref.color, with saturation and value fixed at 0.8 and 1.0.
		accentColor = Color.HSVToColor(new float[] { SharedPref.color, 0.8f, 1.0f });
		
		itemView = MainActivity.instance.getLayoutInflater().inflate(R.layout.item_textfile_edit, (ViewGroup) MainActivity.instance.findViewById(R.layout.main_tabs), false);
		rootLayout = (RelativeLayout) itemView.findViewById(R.id.root_layout);
		nameView = (TextView) itemView.findViewById(R.id.text_name);
		infoView = (TextView) itemView.findViewById(R.id.text_info);
		deleteButton = (ImageButton) itemView.findViewById(R.id.item_delete_button);
		editButton = (ImageButton) itemView.findViewById(R.id.item_edit_button);
		
		// Captured before any highlighting so that unhighlight can restore the info text's
		// original color.
		defaultTextColor = infoView.getTextColors().getDefaultColor();
		nameView.setText(this.file.getName());
		setListeners();

		// The header is read synchronously on the calling thread for each row created.
		String[] timeMeta = ExportData.readFileHeader(this.file);
		dateString = timeMeta[0];
		timeString = timeMeta[1];
		displayDate = ExportData.formatDisplayDate(dateString);
		infoView.setText(displayDate + "   " + timeString);
		
		return itemView;
	}
	
	 public void setListeners() {
		 
		 rootLayout.setOnClickListener(new RowClickListener(this));
		 
		 rootLayout.setOnTouchListener(new RowTouchListener(this));
		 
		 editButton.setOnClickListener(new EditButtonListener(this));
		 
		 deleteButton.setOnClickListener(new DeleteButtonListener(this));
	 	}
	
	 public void openTimes(View view) {
		 // Only names containing ".txt" open; for any other name, nothing happens.
		 if (file.getName().contains(".txt")) {
			 
			 if (MainActivity.instance.textFileList != null) {
				 MainActivity.instance.textFileList.shadowLayout.setVisibility(View.VISIBLE);
				 MainActivity.instance.textFileList.shadowLayout.invalidate();
			 }
			 
			 Thread t = new Thread(new OpenTimesTask(this));
			 t.start();
		 }
	 }
	 
	 /**
	  * Always returns true and so consumes every event, which is why a click is fired manually
	  * through performClick. touchBounds is in parent coordinates, so the view-relative x and y
	  * are offset by getLeft and getTop. For a row spanning tops 200 to 280, a release at y=50
	  * maps to 250, inside, and clicks; y=-10 maps to 190, outside, and does not.
	  */
	 public boolean handleTouch(View v, MotionEvent event) {
		 
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				movedOutside = false;
				touchBounds.set(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
				highlight();
			} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
				unhighlight();
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				if (!touchBounds.contains(v.getLeft()+(int) event.getX(), v.getTop()+(int) event.getY())) {
					unhighlight();
					// Once the finger leaves the row, a later return inside neither re-highlights
					// it nor triggers a click.
					movedOutside = true;
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				if (!movedOutside && touchBounds.contains(v.getLeft()+(int) event.getX(), v.getTop()+(int) event.getY())) {
					v.performClick();
				}
				unhighlight();
			}
			return true;
	 }
	 
	 public void highlight() {
		 rootLayout.setBackgroundColor(0xFF363636);
		 nameView.setTextColor(accentColor);
		 infoView.setTextColor(accentColor);
	 }
	 
	public void unhighlight() {
		 rootLayout.setBackgroundColor(Color.BLACK);
		 nameView.setTextColor(Color.WHITE);
		 infoView.setTextColor(defaultTextColor);
	}
	
	/**
	 * The list is reloaded and refreshed even if File.delete failed; the result of that delete is
	 * returned.
	 */
	public boolean deleteFile() {
		boolean deleted = file.delete();
		MainActivity.instance.reloadFiles();
		MainActivity.instance.refreshList();
		return deleted;
	}

	static class RowClickListener implements View.OnClickListener {
		final TextFileItem item;
		RowClickListener(TextFileItem item) {
			this.item = item;
		}
	
		@Override
		public void onClick(View v) {
			item.openTimes(v);
		}
	
	}

	static class RowTouchListener implements View.OnTouchListener {
		final TextFileItem item;
		RowTouchListener(TextFileItem item) {
			this.item = item;
		}
	
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return item.handleTouch(v, event);
		}
	
	}

	static class EditButtonListener implements View.OnClickListener {
		final TextFileItem item;
		EditButtonListener(TextFileItem item) {
			this.item = item;
		}
	
		@Override
		public void onClick(View v) {
			new DialogEdit(MainActivity.instance, item);
		}
	}

	static class DeleteButtonListener implements View.OnClickListener {
		final TextFileItem item;
		DeleteButtonListener(TextFileItem item) {
			this.item = item;
		}
	
		@Override
		public void onClick(View v) {
			new DialogDelete(MainActivity.instance, item);
		}
	}

	static class OpenTimesTask implements Runnable {
		final TextFileItem item;
		OpenTimesTask(TextFileItem item) {
			this.item = item;
		}
	
		@Override
		public void run() {
			// The background thread does no work of its own and only hands the display step back
			// to the UI thread.
			MainActivity.instance.runOnUiThread(new ShowTimesTask(this));
		}
	}

	static class ShowTimesTask implements Runnable {
		final OpenTimesTask loader;
		ShowTimesTask(OpenTimesTask loader) {
			this.loader = loader;
		}
	
		@Override
		public void run() {
			// The overlay shown in openTimes is hidden only after showItem returns.
			new TextListTimes(MainActivity.instance).showItem(this.loader.item, this.loader.item.file);
			if (MainActivity.instance.textFileList != null) {
				MainActivity.instance.textFileList.shadowLayout.setVisibility(View.GONE);
				MainActivity.instance.textFileList.shadowLayout.invalidate();
			}
		}
	}
}
