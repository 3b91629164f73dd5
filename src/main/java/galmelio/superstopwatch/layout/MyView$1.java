package galmelio.superstopwatch.layout;

import android.view.View;

import galmelio.superstopwatch.MainActivity;
import galmelio.superstopwatch.SharedPref;
import galmelio.superstopwatch.StopProcess;
import galmelio.superstopwatch.StoreIntertimes;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Start/Lap button: while running it records a lap and shows it; while paused it resumes; when
 * stopped it resets and runs from zero.
 */
class MyView$1 extends MyButton$MyButtonTouchListener {
	final MyView view;

	 MyView$1(MyView view) {
		super();
		this.view = view;
	}

	@Override
	public void onPress() {
		StopProcess l = MainActivity.stopProcess;
		if (SharedPref.soundOn) {
			// The sound player is created on the first press that has sound on.
			if (this.view.activity.soundPlayer == null) {
				this.view.activity.initSoundPlayer();
			}
			MainActivity.instance.soundPlayer.play(MainActivity.soundStart);
		}
		MainActivity.instance.hintView.setVisibility(View.GONE);
		if (l.state == StopProcess.STATE_RUNNING) {
			l.lap();
			
			// lap() always appends, so the last element is the lap just taken.
			MainActivity.instance.showIntertime((StopProcess.InterTime) l.intertimes.get(l.intertimes.size() - 1), true);
		} else if (l.state == StopProcess.STATE_PAUSED) {
			l.start();
		} else {
			l.reset();
		}
		this.view.pauseLoop();
		
		try {
			JSONArray arr = StoreIntertimes.toJsonArray(MainActivity.stopProcess.intertimes);
			StoreIntertimes.toJsonString(arr);
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}
}
