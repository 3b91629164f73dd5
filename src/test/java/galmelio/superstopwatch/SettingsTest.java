/*
 * Checks the stopwatch settings page under Robolectric. Each control, changed as a user would,
 * must update SharedPref and what is drawn at once, survive a restart of the app, and return to
 * its default on reset. A second test clears the radio groups and sets the seek bar from code to
 * pin which value each listener stores. Both tests reach the page through Screen taps, and shown
 * and assertTimes turn the page and the time displays into strings to compare.
 */
package galmelio.superstopwatch;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
import static android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
import static org.junit.Assert.*;

import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@After
	public void closeScreens() {
		// Screens left open would keep ad threads running that post into the next test.
		Screen.closeAll();
	}

	/**
	 * The order fixes the digits of shown: screen on, sound, black-and-white, the two
	 * orientations, the three decimal counts, then the three font sizes.
	 */
	static final int[] CONTROLS = {R.id.settings_check_screen_on, R.id.settings_check_sound, R.id.settings_check_bw,
			R.id.radio_portrait, R.id.radio_landscape, R.id.radio_decimal_1, R.id.radio_decimal_2, R.id.radio_decimal_3,
			R.id.radio_font_small, R.id.radio_font_medium, R.id.radio_font_large};

	static Screen open(Screen s) {
		s.tap("menuRect");
		s.activity.findViewById(R.id.btn_settings).performClick();
		s.idle();
		return s;
	}

	@SuppressWarnings("unchecked")
	static <T extends View> T v(Screen s, int id) {
		return (T) s.activity.findViewById(id);
	}

	/** The page as shown: each control's check (1/0), the seek bar's progress and its label. */
	static String shown(Screen s) {
		StringBuilder b = new StringBuilder();
		for (int id : CONTROLS) b.append(((CompoundButton) v(s, id)).isChecked() ? 1 : 0);
		return b + " " + ((SeekBar) v(s, R.id.seekbar_color)).getProgress() + " " + ((TextView) v(s, R.id.seekbar_label)).getText();
	}

	/**
	 * Truncates rather than rounds: fmt(61234, 2) gives 1 minute, "01." and the first two digits
	 * of "234", so "1:01.23".
	 */
	static String fmt(long ms, int d) {
		return ms / 60000 + ":" + String.format("%02d.", ms / 1000 % 60) + String.format("%03d", ms % 1000).substring(0, d);
	}

	static TextView row(Screen s) {
		return (TextView) s.activity.timeListView.getChildAt(0);
	}

	/**
	 * Needs at least one lap in stopProcess.intertimes, and expects the row to read lap number,
	 * lap time and total, four spaces apart.
	 */
	static void assertTimes(Screen s, int d) {
		StopProcess.InterTime t = (StopProcess.InterTime) MainActivity.stopProcess.intertimes.get(0);
		assertEquals(fmt(MainActivity.stopProcess.elapsedTime, d), s.time());
		assertEquals("1    " + fmt(t.time, d) + "    " + fmt(t.totalTime, d), row(s).getText().toString());
	}

	@Test
	public void eachSettingAppliesAtOnceAndIsKept() {
		Screen s = Screen.launch();
		// Start then stop fixes the elapsed time and gives the first lap that assertTimes reads.
		s.tap("startRect");
		s.tap("stopRect");
		open(s);
		// Defaults are screen on, portrait, two decimals, medium font and hue 160.
		assertEquals("10010010010 160 160", shown(s));
		v(s, R.id.settings_check_screen_on).performClick();
		assertEquals(0, s.activity.getWindow().getAttributes().flags & FLAG_KEEP_SCREEN_ON);
		v(s, R.id.settings_check_sound).performClick();
		assertTrue(SharedPref.soundOn);
		v(s, R.id.settings_check_bw).performClick();
		assertEquals(0xffeeeeee, Screen.get(Screen.get(s.view, "timeDrawable"), "color"));
		assertEquals(0xffeeeeee, row(s).getCurrentTextColor());
		v(s, R.id.radio_landscape).performClick();
		assertEquals(SCREEN_ORIENTATION_LANDSCAPE, s.activity.getRequestedOrientation());
		v(s, R.id.radio_decimal_1).performClick();
		assertTimes(s, 1);
		v(s, R.id.radio_decimal_3).performClick();
		assertTimes(s, 3);
		v(s, R.id.radio_font_large).performClick();
		assertEquals(22f, row(s).getTextSize(), 0);
		// one step right on the d-pad
		v(s, R.id.seekbar_color).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		// One d-pad step moves the hue by one, and the label and start button take that hue at
		// full saturation.
		assertEquals(161, SharedPref.color);
		int hue = Color.HSVToColor(new float[] {161, 1, 1});
		assertEquals(hue, ((TextView) v(s, R.id.seekbar_label)).getCurrentTextColor());
		assertEquals(hue, Screen.get(Screen.get(s.view, "startButton"), "color"));
		// Every control now differs from its default, so a restart that lost any of them shows in
		// this string.
		assertEquals("01101001001 161 161", shown(s));

		s.activity.onBackPressed();
		assertNull(v(s, R.id.settings_page));
		// A fresh launch proves the values were stored, not just held by the closed activity.
		s = open(s.restart());
		assertEquals("01101001001 161 161", shown(s));
		assertEquals(SCREEN_ORIENTATION_LANDSCAPE, s.activity.getRequestedOrientation());
		assertEquals(0, s.activity.getWindow().getAttributes().flags & FLAG_KEEP_SCREEN_ON);
		assertTimes(s, 3);

		// Reset must restore the page, SharedPref, the keep-screen-on flag and the orientation
		// together.
		v(s, R.id.settings_btn_reset).performClick();
		assertEquals("10010010010 160 160", shown(s));
		assertTrue(SharedPref.screenOn && SharedPref.portrait && !SharedPref.soundOn && !SharedPref.blackWhite);
		assertEquals("160 2 1", SharedPref.color + " " + SharedPref.decPlaces + " " + SharedPref.fontSize);
		assertEquals(SCREEN_ORIENTATION_PORTRAIT, s.activity.getRequestedOrientation());
		assertEquals(FLAG_KEEP_SCREEN_ON, s.activity.getWindow().getAttributes().flags & FLAG_KEEP_SCREEN_ON);
		assertTimes(s, 2);
	}

	@Test
	public void listenerBranchesDecideStoredValues() {
		Screen s = open(Screen.launch());
		((RadioGroup) v(s, R.id.radio_group_decimals)).clearCheck();
		// With no decimal button checked, the listener stores 3; with no font button checked, it
		// stores 2, which sizes the hint at 22 as large does.
		assertEquals(3, SharedPref.decPlaces);
		((RadioGroup) v(s, R.id.radio_group_font_size)).clearCheck();
		assertEquals(2, SharedPref.fontSize);
		assertEquals(22f, ((TextView) s.activity.hintView).getTextSize(), 0);
		RadioGroup orientation = v(s, R.id.radio_group_orientation);
		// Clearing the orientation group keeps whichever orientation was stored before, as the
		// checks on both sides of the landscape click show.
		orientation.clearCheck();
		assertTrue(SharedPref.portrait);
		v(s, R.id.radio_landscape).performClick();
		orientation.clearCheck();
		assertFalse(SharedPref.portrait);
		assertEquals(SCREEN_ORIENTATION_LANDSCAPE, s.activity.getRequestedOrientation());
		// a change made in code, not by the user
		((SeekBar) v(s, R.id.seekbar_color)).setProgress(50);
		// The stored hue and its label stay at 160, so progress set from code is not saved.
		assertEquals(160, SharedPref.color);
		assertEquals("160", ((TextView) v(s, R.id.seekbar_label)).getText().toString());
	}
}
