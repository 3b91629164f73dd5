package galmelio.superstopwatch.layout;

import galmelio.superstopwatch.MainActivity;
import galmelio.superstopwatch.SharedPref;
import galmelio.superstopwatch.StopProcess;

/**
 * Stop/Clear button: while running it pauses, which records an entry that is then shown; otherwise
 * it stops and clears all entries.
 */
class MyView$2 extends MyButton$MyButtonTouchListener {
	final MyView view;

	 MyView$2(MyView view) {
		super();
		this.view = view;
	}

	@Override
	public void onPress() {
		StopProcess l = MainActivity.stopProcess;
		if (SharedPref.soundOn) {
			if (this.view.activity.soundPlayer == null) {
				this.view.activity.initSoundPlayer();
			}
			MainActivity.instance.soundPlayer.play(MainActivity.soundStop);
		}
		if (l.state == StopProcess.STATE_RUNNING) {
			l.pause();
			MainActivity.instance.showIntertime((StopProcess.InterTime) l.intertimes.get(l.intertimes.size() - 1), true);
		} else {
			

			this.view.timeDrawable.cleared = true;
			l.stop();
			MainActivity.instance.clearIntertimes(true);
		}
		this.view.pauseLoop();
	}
}
