/*
 * Robolectric tests for the stopwatch menu and the saved-times files. Laps are made by tapping
 * named screen areas through Screen, and results are read from the lap list, started intents,
 * dialogs and toasts. Files live in SuperStopwatch_Times on the emulated external storage, with a
 * header line of date and start time followed by lap rows. Storage is mounted before each launch,
 * and the write permission is granted or withheld to test the guarded actions.
 */
package galmelio.superstopwatch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import galmelio.superstopwatch.timelist.DialogSave;
import galmelio.superstopwatch.timelist.ExportData;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	@After
	public void closeScreens() {
		Screen.closeAll();
	}

	/**
	 * INVALID is the text shown when a dialog refuses a file name.
	 */
	static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE, INVALID = "Use only letters, digits, space, - and _";
	/**
	 * A sample file: the header gives the date as yyyy-MM-dd and the start as HH-mm, then two lap
	 * rows separated by a blank line.
	 */
	static final String H1 = "++ Date: 2026-03-05 ++ Start: 09-30 ++\n1 -- 0:01.23 -- 0:01.23\n\n2 -- 0:02.00 -- 0:03.23\n";

	static Screen launch(boolean grant) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
		return Screen.launch();
	}

	/**
	 * The save test expects these taps to leave two lap rows.
	 */
	static void laps(Screen s) {
		s.tap("startRect");
		s.tap("startRect");
		s.tap("stopRect");
	}

	/** The lap list's rows, oldest first, joined with the given separators. */
	static String rows(Screen s, String sep) {
		// Walks from the last child to the first, because TimeListView puts the newest row at
		// index 0. Each row gets a leading "\n" and its four-space gaps replaced by sep.
		StringBuilder b = new StringBuilder();
		for (int i = s.activity.timeListView.getChildCount() - 1; i >= 0; i--)
			b.append("\n").append(((TextView) s.activity.timeListView.getChildAt(i)).getText().toString().replace("    ", sep));
		return b.toString();
	}

	static View click(Screen s, int id) {
		View v = s.activity.findViewById(id);
		v.performClick();
		// Idling runs the work the click posted to the main looper before the test checks its
		// result.
		s.idle();
		return v;
	}

	static String text(Object o, int id) {
		return ((TextView) (o instanceof Dialog ? ((Dialog) o).findViewById(id) : ((View) o).findViewById(id))).getText().toString();
	}

	/**
	 * Creates the folder when needed and writes the text as UTF-8.
	 */
	static File file(String name, String text) throws Exception {
		File f = new File(new File(Environment.getExternalStorageDirectory(), "SuperStopwatch_Times"), name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		return f;
	}

	static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	/** actual is the time-stamped text for t0 or for now (a minute may turn in between). */
	static void assertAt(String pattern, long t0, String actual) {
		SimpleDateFormat f = new SimpleDateFormat(pattern);
		// Compares with the current minute first and falls back to t0's, so a minute turning
		// during the test still passes.
		if (!actual.equals(f.format(new Date()))) assertEquals(f.format(new Date(t0)), actual);
	}

	static Dialog save(String name) {
		// Uses the most recently shown dialog, which is the save or rename dialog just opened.
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.filename_edit)).setText(name);
		d.findViewById(R.id.save_button).performClick();
		return d;
	}

	static ViewGroup loadPage(Screen s) {
		s.tap("menuRect");
		click(s, R.id.btn_load);
		return (ViewGroup) s.activity.findViewById(R.id.textfile_list);
	}

	@Test
	public void menuOpensClosesAndEnablesWithLaps() {
		Screen s = launch(true);
		s.tap("menuRect");
		View overlay = s.activity.findViewById(R.id.menu_overlay_container);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		for (int id : new int[] { R.id.btn_save, R.id.btn_export, R.id.btn_backup }) assertFalse(s.activity.findViewById(id).isEnabled());
		assertTrue(s.activity.findViewById(R.id.btn_load).isEnabled());
		click(s, R.id.menu_overlay_container);
		assertEquals(View.GONE, overlay.getVisibility());
		laps(s);
		s.tap("menuRect");
		for (int id : new int[] { R.id.btn_save, R.id.btn_export, R.id.btn_backup }) assertTrue(s.activity.findViewById(id).isEnabled());
	}

	@Test
	public void resetClearsStopwatch() {
		Screen s = launch(true);
		laps(s);
		s.tap("menuRect");
		click(s, R.id.btn_reset);
		assertEquals(View.GONE, s.activity.findViewById(R.id.menu_overlay_container).getVisibility());
		assertEquals("0:00.00", s.time());
		assertEquals(StopProcess.STATE_STOPPED, MainActivity.stopProcess.state);
		assertEquals(0, MainActivity.stopProcess.intertimes.size());
		assertEquals(0, s.activity.timeListView.getChildCount());
	}

	@Test
	public void exportSharesText() {
		Screen s = launch(true);
		laps(s);
		s.tap("menuRect");
		long t0 = System.currentTimeMillis();
		click(s, R.id.btn_export);
		Intent chooser = shadowOf(s.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", send.getType());
		// The limit of 2 keeps all lap rows together in t[1].
		String[] t = send.getStringExtra(Intent.EXTRA_TEXT).split("\n", 2);
		assertAt("'++ Date: 'dd-MMM-yyyy' ++ Start: 'HH-mm' ++'", t0, t[0]);
		assertEquals(rows(s, " -- "), "\n" + t[1]);
	}

	@Test
	public void backupSharesCsv() throws Exception {
		Screen s = launch(true);
		laps(s);
		File old = file("temp_csv/old.csv", "x"), keep = file("temp_csv/keep.txt", "x");
		s.tap("menuRect");
		long t0 = System.currentTimeMillis();
		click(s, R.id.btn_backup);
		Intent chooser = shadowOf(s.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		File csv = new File(((Uri) ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals(old.getParentFile(), csv.getParentFile());
		assertAt("'times_'dd-MMM-yyyy_HH-mm'.csv'", t0, csv.getName());
		assertEquals("No.;Split;Total" + rows(s, ";"), read(csv));
		assertFalse(old.exists());
		assertTrue(keep.exists());
	}

	@Test
	public void saveAsksNameAndWritesFile() throws Exception {
		Screen s = launch(true);
		laps(s);
		s.tap("menuRect");
		long t0 = System.currentTimeMillis();
		click(s, R.id.btn_save);
		String name = text(ShadowDialog.getLatestDialog(), R.id.filename_edit);
		assertAt("'times_'yyyy-MM-dd_HH-mm", t0, name);
		File dir = new File(Environment.getExternalStorageDirectory(), "SuperStopwatch_Times"), f = new File(dir, "run 1.txt");
		Dialog d = save("a.b");
		assertEquals(INVALID, text(d, R.id.info_namedialog));
		assertEquals(0, dir.list().length);
		save("run 1");
		s.idle();
		assertFalse(d.isShowing());
		assertEquals("Times saved", ShadowToast.getTextOfLatestToast());
		// "times_" has 6 characters, so 6 to 16 is the ten-character date and 17 skips the
		// underscore to the time.
		String header = "++ Date: " + name.substring(6, 16) + " ++ Start: " + name.substring(17) + " ++";
		assertEquals(header + rows(s, " -- "), read(f));
		s.tap("startRect");
		s.tap("startRect");
		click(s, R.id.btn_save);
		d = save("run 1");
		assertEquals("A file with this name exists. Tap Save again to overwrite it.", text(d, R.id.info_namedialog));
		// Three lines, the header and two rows, show that the warning left the file untouched;
		// after the second tap the new lap makes four.
		assertEquals(3, read(f).split("\n").length);
		save("run 1");
		assertEquals(4, read(f).split("\n").length);
	}

	@Test
	public void loadListsFilesSortedAndCloses() throws Exception {
		Screen s = launch(true);
		file("A.txt", H1);
		file("b.txt", H1.replace("2026-03-05", "2026-04-01").replace("09-30", "18-05"));
		file("c.csv", H1);
		ViewGroup list = loadPage(s);
		click(s, R.id.textfilelist_name);
		assertEquals(2, list.getChildCount());
		assertEquals("A.txt", text(list.getChildAt(0), R.id.text_name));
		assertEquals("05 Mar 2026   09:30", text(list.getChildAt(0), R.id.text_info));
		assertEquals("01 Apr 2026   18:05", text(list.getChildAt(1), R.id.text_info));
		click(s, R.id.textfilelist_date);
		assertEquals("b.txt", text(list.getChildAt(0), R.id.text_name));
		assertEquals("A.txt", text(list.getChildAt(1), R.id.text_name));
		click(s, R.id.textfilelist_close);
		assertNull(s.activity.findViewById(R.id.textfilelist_page));
		loadPage(s);
		click(s, R.id.textfilelist_action);
		assertNull(s.activity.findViewById(R.id.textfilelist_page));
	}

	@Test
	public void tapOnFileShowsItsLaps() throws Exception {
		Screen s = launch(true);
		file("t1.txt", H1 + "+ note\n");
		for (int close : new int[] { R.id.textlist_close, R.id.textlist_header_actions }) {
			loadPage(s).getChildAt(0).findViewById(R.id.root_layout).performClick();
			assertTrue(s.waitFor(() -> s.activity.findViewById(R.id.textlist_list) != null, 10000));
			ViewGroup rows = (ViewGroup) s.activity.findViewById(R.id.textlist_list);
			assertEquals(2, rows.getChildCount());
			assertEquals("t1", text(s.activity.mainLayout, R.id.textlist_title));
			assertEquals("05 Mar 2026   09:30", text(s.activity.mainLayout, R.id.textlist_info));
			assertEquals("2 0:02.00 0:03.23", text(rows.getChildAt(1), R.id.time_labels) + " " + text(rows.getChildAt(1), R.id.time_changes) + " " + text(rows.getChildAt(1), R.id.time_times));
			assertEquals(View.GONE, s.activity.findViewById(R.id.textfilelist_shadow).getVisibility());
			click(s, close);
			assertNull(s.activity.findViewById(R.id.textlist_list));
			assertNotNull(s.activity.findViewById(R.id.textfilelist_page));
			click(s, R.id.textfilelist_close);
		}
	}

	@Test
	public void editRenamesFile() throws Exception {
		Screen s = launch(true);
		File t1 = file("t1.txt", H1);
		file("t2.txt", H1);
		ViewGroup list = loadPage(s);
		click(s, R.id.textfilelist_name);
		list.getChildAt(0).findViewById(R.id.item_edit_button).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("t1", text(d, R.id.filename_edit));
		save("a.b");
		assertEquals(INVALID, text(d, R.id.info_namedialog));
		save("t2");
		assertEquals("A file with this name exists", text(d, R.id.info_namedialog));
		assertTrue(t1.exists());
		save("t3");
		s.idle();
		assertFalse(d.isShowing());
		assertEquals("File renamed", ShadowToast.getTextOfLatestToast());
		assertEquals(H1, read(new File(t1.getParentFile(), "t3.txt")));
		list = (ViewGroup) s.activity.findViewById(R.id.textfile_list);
		assertEquals("t2.txt t3.txt", text(list.getChildAt(0), R.id.text_name) + " " + text(list.getChildAt(1), R.id.text_name));
	}

	@Test
	public void deleteRemovesFileAfterConfirm() throws Exception {
		Screen s = launch(true);
		File t1 = file("t1.txt", H1);
		loadPage(s).getChildAt(0).findViewById(R.id.item_delete_button).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("t1.txt", text(d, R.id.name_deletedialog));
		assertEquals("05 Mar 2026   09:30", text(d, R.id.info_deletedialog));
		d.findViewById(R.id.cancel_button).performClick();
		assertFalse(d.isShowing());
		assertTrue(t1.exists());
		((ViewGroup) s.activity.findViewById(R.id.textfile_list)).getChildAt(0).findViewById(R.id.item_delete_button).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.delete_button).performClick();
		s.idle();
		assertFalse(t1.exists());
		assertEquals("Times deleted", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ViewGroup) s.activity.findViewById(R.id.textfile_list)).getChildCount());
	}

	@Test
	public void shareAndRateOpenStore() {
		Screen s = launch(true);
		s.tap("menuRect");
		click(s, R.id.btn_share);
		Intent i = shadowOf(s.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("market://details?id=galmelio.superstopwatch", i.getDataString());
		click(s, R.id.btn_rate);
		assertEquals("market://details?id=galmelio.superstopwatch", shadowOf(s.activity).getNextStartedActivity().getDataString());
	}

	/** What a remembered action did: 1 the save dialog opened, 2 the saved-files page, 3 a chooser started. */
	static int ran(Screen s) {
		Intent i = shadowOf(s.activity).getNextStartedActivity();
		return (ShadowDialog.getLatestDialog() instanceof DialogSave ? 1 : 0) + (s.activity.findViewById(R.id.textfilelist_page) != null ? 2 : 0)
				+ (i != null && Intent.ACTION_CHOOSER.equals(i.getAction()) ? 3 : 0);
	}

	@Test
	public void permissionAndStorageGuardSaveLoadBackup() {
		Screen s = null;
		for (int[] c : new int[][] { { R.id.btn_load, 2 }, { R.id.btn_backup, 3 }, { R.id.btn_save, 1 } }) {
			// Each case starts from a fresh screen with new laps and no remembered action.
			if (s != null) s.close();
			s = launch(false);
			laps(s);
			s.tap("menuRect");
			click(s, c[0]);
			assertArrayEquals(new String[] { WRITE }, shadowOf(s.activity).getLastRequestedPermission().requestedPermissions);
			assertEquals(c[1], MainActivity.pendingAction);
			assertEquals(0, ran(s));
			s.activity.onRequestPermissionsResult(1, new String[] { WRITE }, new int[] { 0 });
			s.idle();
			assertEquals(c[1], ran(s));
		}
		// The last case leaves the save dialog open, so it is closed before the menu buttons are
		// tapped again.
		ShadowDialog.getLatestDialog().dismiss();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		click(s, R.id.btn_save);
		assertEquals("Storage is not writable", ShadowToast.getTextOfLatestToast());
		click(s, R.id.btn_load);
		// Two toasts in all means the earlier granted actions showed none.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("Storage is not writable", ShadowToast.getTextOfLatestToast());
		assertNull(s.activity.findViewById(R.id.textfilelist_page));
	}

	@Test
	public void fileNameRules() {
		Screen.launch();
		assertFalse(ExportData.isValidFileName(null));
		assertFalse(ExportData.isValidFileName(""));
		assertTrue(ExportData.isValidFileName("Lap 1_a-B9"));
		for (String bad : new String[] { "a.b", "a:b", "a/b" }) assertFalse(bad, ExportData.isValidFileName(bad));
	}

	@Test
	public void headerAndDateRules() throws Exception {
		Screen.launch();
		File f = file("h.txt", "++ Date: 2026-01-02 ++ Start: 07-05 ++\n1 -- 0:01.00 -- 0:01.00\n++ Date: 2026-03-05 ++ Start: 09-30 ++\n");
		assertArrayEquals(new String[] { "2026-03-05", "09:30" }, ExportData.readFileHeader(f));
		assertArrayEquals(new String[] { "", "" }, ExportData.readFileHeader(file("n.txt", "1 -- 0:01.00 -- 0:01.00\n")));
		assertArrayEquals(new String[] { "", "" }, ExportData.readFileHeader(new File(f.getParentFile(), "missing.txt")));
		assertEquals(new SimpleDateFormat("dd MMM yyyy").format(new SimpleDateFormat("yyyy-MM-dd").parse("2026-03-05")), ExportData.formatDisplayDate("2026-03-05"));
		for (String bad : new String[] { "", null, "bad" }) assertEquals("", ExportData.formatDisplayDate(bad));
	}
}
