package galmelio.superstopwatch;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StopwatchTest {

	@Test
	public void launchShowsTheScreen() {
		Screen s = Screen.launch();
		assertEquals("0:00.00", s.time());
		assertEquals("Start", Screen.get(Screen.get(s.view, "startButton"), "text"));
		s.tap("startRect");
		assertEquals("Lap", Screen.get(Screen.get(s.view, "startButton"), "text"));
	}
}
