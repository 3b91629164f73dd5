package galmelio.superstopwatch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.RectF;
import android.media.SoundPool;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StopwatchTest {

	@After
	public void closeScreens() {
		Screen.closeAll();
	}

	static String label(Screen s, String button) {
		return (String) Screen.get(Screen.get(s.view, button), "text");
	}

	static String row(Screen s, int fromTop) {
		return ((TextView) s.activity.timeListView.getChildAt(fromTop)).getText().toString();
	}

	static String expectedRow(StopProcess.InterTime t) {
		return t.index + "    " + TimeStuff.format(t.time) + "    " + TimeStuff.format(t.totalTime);
	}

	static void sleep(long ms) throws InterruptedException {
		Thread.sleep(ms);
	}

	@Test
	public void launchShowsTheScreen() {
		Screen s = Screen.launch();
		assertEquals("0:00.00", s.time());
		assertEquals("Start", label(s, "startButton"));
		assertEquals("Clear", label(s, "stopButton"));
		assertTrue(((RectF) Screen.get(s.view, "menuRect")).width() > 0);
		assertEquals(s.activity.findViewById(R.id.time_list_scroll), s.activity.timeListView.getParent());
		assertEquals(View.VISIBLE, s.activity.hintView.getVisibility());
		assertEquals(View.VISIBLE, s.activity.findViewById(R.id.ad_container).getVisibility());
		assertTrue(s.activity.headerHeight > 0 && s.activity.timeBottom > s.activity.headerHeight);
		// the default 320 x 470 dp screen: portrait banners from its height, landscape ones from its width
		assertEquals(50, SharedPref.aHeightPort);
		assertEquals(32, SharedPref.aHeightLand);
	}

	@Test
	public void buttonsStartLapStopResumeAndClear() throws Exception {
		Screen s = Screen.launch();
		s.tap("startRect");
		assertEquals("Lap", label(s, "startButton"));
		assertEquals("Stop", label(s, "stopButton"));
		assertEquals(View.GONE, s.activity.hintView.getVisibility());
		sleep(30);
		s.tap("startRect");
		ArrayList laps = MainActivity.stopProcess.intertimes;
		assertEquals(1, s.activity.timeListView.getChildCount());
		assertEquals(expectedRow((StopProcess.InterTime) laps.get(0)), row(s, 0));
		sleep(30);
		s.tap("stopRect");
		assertEquals("Start", label(s, "startButton"));
		assertEquals("Clear", label(s, "stopButton"));
		assertEquals(2, s.activity.timeListView.getChildCount());
		StopProcess.InterTime stop = (StopProcess.InterTime) laps.get(1);
		assertEquals(expectedRow(stop), row(s, 0));
		assertEquals(2, stop.index);
		String paused = s.time();
		assertEquals(TimeStuff.format(stop.totalTime), paused);
		sleep(30);
		assertEquals(paused, s.time());
		s.tap("startRect");
		sleep(30);
		assertTrue(MainActivity.stopProcess.elapsedAt(System.currentTimeMillis()) > stop.totalTime);
		s.tap("stopRect");
		s.tap("stopRect");
		assertEquals(0, s.activity.timeListView.getChildCount());
		assertEquals(0, MainActivity.timeList.entries.size());
		assertEquals("0:00.00", s.time());
		assertEquals(StopProcess.STATE_STOPPED, MainActivity.stopProcess.state);
	}

	@Test
	public void timeShowsTheTotalInTheChosenDecimals() {
		Screen s = Screen.launch();
		StopProcess p = MainActivity.stopProcess;
		p.state = StopProcess.STATE_PAUSED;
		p.elapsedTime = 3723456;
		assertEquals("1:02:03.45", s.time());
		SharedPref.decPlaces = 3;
		assertEquals("1:02:03.456", s.time());
		SharedPref.decPlaces = 1;
		assertEquals("1:02:03.4", s.time());
		p.state = StopProcess.STATE_RUNNING;
		p.startTime = System.currentTimeMillis() - 65_000;
		p.pausedTime = 0;
		assertTrue(s.time().startsWith("1:05."));
	}

	@Test
	public void stateSurvivesARestart() throws Exception {
		Screen s = Screen.launch();
		s.tap("startRect");
		sleep(20);
		s.tap("startRect");
		sleep(20);
		s.tap("stopRect");
		String paused = s.time();
		String top = row(s, 0);
		s = s.restart();
		sleep(50);
		assertEquals(paused, s.time());
		assertEquals(2, s.activity.timeListView.getChildCount());
		assertEquals(top, row(s, 0));
		assertEquals("Start", label(s, "startButton"));

		s.tap("startRect");
		long total = MainActivity.stopProcess.elapsedAt(System.currentTimeMillis());
		s = s.restart();
		assertEquals(StopProcess.STATE_RUNNING, MainActivity.stopProcess.state);
		assertEquals("Lap", label(s, "startButton"));
		assertTrue(MainActivity.stopProcess.elapsedAt(System.currentTimeMillis()) >= total);
		assertEquals(View.GONE, s.activity.hintView.getVisibility());
	}

	@Test
	public void buttonsPlayTheirSoundsWithSoundOn() {
		Screen s = Screen.launch();
		s.tap("startRect");
		assertNull(s.activity.soundPlayer);
		SharedPref.soundOn = true;
		s.tap("startRect");
		SoundPool pool = (SoundPool) Screen.get(s.activity.soundPlayer, "pool");
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.beep_start));
		assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.beep_stop));
		s.tap("stopRect");
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.beep_stop));
	}

	@Test
	public void stopProcessStateChanges() throws Exception {
		StopProcess p = new StopProcess();
		p.reset();
		assertEquals(StopProcess.STATE_RUNNING, p.state);
		sleep(20);
		p.lap();
		StopProcess.InterTime lap = (StopProcess.InterTime) p.intertimes.get(0);
		assertEquals(1, lap.index);
		assertTrue(lap.time >= 20);
		assertEquals(lap.time, lap.totalTime);
		sleep(20);
		p.pause();
		assertEquals(StopProcess.STATE_PAUSED, p.state);
		StopProcess.InterTime pause = (StopProcess.InterTime) p.intertimes.get(1);
		assertEquals(p.pausedTime, pause.totalTime);
		assertEquals(pause.totalTime - lap.totalTime, pause.time);
		p.start();
		assertEquals(p.pausedTime, p.elapsedAt(p.startTime));
		p.stop();
		assertEquals(StopProcess.STATE_STOPPED, p.state);
		assertEquals(0, p.intertimes.size());
		assertEquals(0, p.pausedTime);
		p.addIntertime(0);
		assertEquals(1, ((StopProcess.InterTime) p.intertimes.get(0)).index);
	}

	@Test
	public void timeFormatBranches() {
		SharedPref.decPlaces = 3;
		assertEquals("0:00.007", TimeStuff.format(7));
		assertEquals("0:00.070", TimeStuff.format(70));
		assertEquals("59:59.999", TimeStuff.format(3599999));
		SharedPref.decPlaces = 2;
		assertEquals("0:00.00", TimeStuff.format(7));
		assertEquals("0:09.07", TimeStuff.format(9070));
		assertEquals("1:00:00.00", TimeStuff.format(3600000));
		assertEquals("10:09:05.00", TimeStuff.format(36545000));
		SharedPref.decPlaces = 1;
		assertEquals("2:05.9", TimeStuff.format(125999));
	}

	@Test
	public void storedIntertimesRoundTripAndRejectBadInput() throws Exception {
		StopProcess p = new StopProcess();
		p.reset();
		p.lap();
		p.pause();
		p.save();
		StopProcess back = new StopProcess();
		back.restore();
		assertEquals(2, back.intertimes.size());
		assertEquals(2, back.intertimeCount);
		for (int i = 0; i < 2; i++) {
			StopProcess.InterTime a = (StopProcess.InterTime) p.intertimes.get(i);
			StopProcess.InterTime b = (StopProcess.InterTime) back.intertimes.get(i);
			assertEquals(expectedRow(a), expectedRow(b));
		}
		assertEquals(p.pausedTime, back.elapsedTime);
		assertEquals(p.lapTime, back.lapTime);

		try {
			StoreIntertimes.parseJsonArray("not json");
			fail();
		} catch (JSONException expected) {
		}
		try {
			StoreIntertimes.parseIntertimes(new JSONArray("[{\"time\":1,\"index\":1}]"));
			fail();
		} catch (JSONException expected) {
		}
		SharedPref.allIntertimes = "garbage";
		back.restoreIntertimes();
		assertEquals(2, back.intertimes.size());
	}
}
